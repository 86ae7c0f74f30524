package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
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
        ViewTextActivity text = ReadTextTest.open(new ViewSpec(ReadingDivision.CHAPTER, 0, 0), null).get();
        TanachTextView view = ReadTextTest.textView(text);
        int before = ReadTextTest.contentHeight(view);

        shadowOf(text).clickMenuItem(R.id.menu_settings);
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class,
                shadowOf(text).getNextStartedActivity()).setup().get();
        ((PreferenceFragmentCompat) prefs.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(prefs.getString(R.string.prefKeyTextSize)).performClick();
        TestSupport.idleUntil(() -> prefs.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment)
                prefs.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((SeekBar) dialog.findViewById(R.id.textSizeSeekBar)).setProgress(100);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !dialog.isShowing());

        assertEquals(prefs.getResources().getDimensionPixelSize(R.dimen.maxTextSize),
                PreferenceManager.getDefaultSharedPreferences(prefs).getFloat("fontSize", 0), 0);
        TestSupport.idleUntil(() -> ReadTextTest.contentHeight(view) > before);
    }
}
