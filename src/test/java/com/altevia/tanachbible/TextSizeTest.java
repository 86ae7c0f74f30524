/*
 * Checks that choosing the largest size in the settings dialog reaches a text view that is already
 * open. It opens a text by chapter and records its laid-out height. It then drives the settings
 * menu, preference and dialog through setToMaximum, checks the stored fontSize and waits until the
 * view measures taller.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The text size chosen in the settings' dialog reaches the open text view, which lays out again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextSizeTest {

    @Test
    public void dialogSizeReachesTextView() throws Exception {
        ViewTextActivity text = TextSteps.open(new ViewSpec(ReadingDivision.CHAPTER, 0, 0), null).get();
        TanachTextView view = TextSteps.textView(text);
        // contentHeight measures with unbounded height, so the value follows the length of the
        // laid-out text rather than the view's own size.
        int before = TextSteps.contentHeight(view);

        PrefsActivity prefs = setToMaximum(text, R.string.prefKeyTextSize);

        // The dialog's largest size is the largest a pinch reaches
        assertEquals(prefs.getResources().getDimensionPixelSize(R.dimen.max_text_size),
                PreferenceManager.getDefaultSharedPreferences(prefs).getFloat("fontSize", 0), 0);
        // This wait is met only once the view lays out its text again at the larger size.
        TestSupport.idleUntil(() -> TextSteps.contentHeight(view) > before);
    }

    /** Opens the settings from the activity's menu and sets the size setting to its largest in its dialog. */
    static PrefsActivity setToMaximum(FragmentActivity activity, int key) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        // Clicking the menu item only records the intent that would be started; building
        // PrefsActivity from that intent runs the settings screen the click asked for.
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((PreferenceFragmentCompat) prefs.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(prefs.getString(key)).performClick();
        // The preference shows its dialog through the fragment manager, so the test waits for the
        // fragment tagged dialog before reading the dialog.
        TestSupport.idleUntil(() -> prefs.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment)
                prefs.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((SeekBar) dialog.findViewById(R.id.textSizeSeekBar)).setProgress(100);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close lets the positive button's handling finish before the
        // caller reads the stored preference.
        TestSupport.idleUntil(() -> !dialog.isShowing());
        return prefs;
    }
}
