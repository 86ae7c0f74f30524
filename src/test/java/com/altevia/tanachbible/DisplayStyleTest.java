/*
 * The helpers open the display style dialog from the text activity's menu and read the mode from
 * its text fragment, and the test uses them before and after the English item is paid. A slot's
 * tag holds the DisplayMode it selects, so the test finds a mode by tag, not by position. The
 * chosen mode must survive recreating the activity, set the language boxes of the share dialog,
 * and come back when the same chapter is opened again.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.altevia.icjl.tanachbible.fragments.TanachTextViewFragment;
import com.altevia.icjl.tanachtext.DisplayMode;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;
import com.altevia.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DisplayStyleTest {

    /**
     * The six style buttons, scanned by tag because a mode is not tied to one slot.
     */
    static final int[] SLOTS = {R.id.style_slot_1, R.id.style_slot_2, R.id.style_slot_3, R.id.style_slot_4,
            R.id.style_slot_5, R.id.style_slot_6};

    static Dialog openStyleDialog(ViewTextActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_display_style);
        TestSupport.idle();
        // The dialog fragment is found under the tag ViewTextActivity shows it with.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("displayStyle")).getDialog();
    }

    static DisplayMode style(ViewTextActivity activity) {
        return ((TanachTextViewFragment) TextSteps.text(activity)).getDisplayStyle();
    }

    /**
     * Unpaid, the free modes are offered; the style chosen stays with the text: when the screen turns, in
     * share/copy, and when the text is opened again.
     */
    @Test
    public void chosenStyleIsKept() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        ViewSpec genesis1 = new ViewSpec(ReadingDivision.CHAPTER, 0, 0);
        ActivityController<ViewTextActivity> text = TextSteps.open(toc, genesis1, null);
        Dialog dialog = openStyleDialog(text.get());
        // Unpaid, the category tabs and the second column are hidden and only the free modes are
        // offered.
        assertEquals(View.GONE, dialog.findViewById(R.id.category_tabs).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.style_column_2).getVisibility());
        assertEquals("Hebrew by verse", ((TextView) dialog.findViewById(R.id.style_slot_2)).getText().toString());
        dialog.findViewById(R.id.style_slot_2).performClick();
        // Clicking a slot hands the mode to the fragment at once, with no idling.
        assertEquals(DisplayMode.HEBREW_ONLY_BY_VERSE, style(text.get()));

        Store.markPaid("inv:english");
        dialog = openStyleDialog(text.get());
        for (int id : SLOTS) {
            // Clicks whichever slot is tagged ENGLISH_ONLY.
            if (DisplayMode.ENGLISH_ONLY.equals(dialog.findViewById(id).getTag())) dialog.findViewById(id).performClick();
        }
        text.recreate();
        // After recreation the text loads again later, so the test waits for the text view to have
        // text before reading the mode.
        TestSupport.idleUntil(() -> TextSteps.textView(text.get()).getText() != null);
        assertEquals(DisplayMode.ENGLISH_ONLY, style(text.get()));
        Dialog share = ShareCopyTest.shareOrCopy(TextSteps.text(text.get()), R.id.delete_button);
        // With English only, the share dialog hides the Tanach box and checks English.
        assertEquals(View.GONE, share.findViewById(R.id.checkTanach).getVisibility());
        assertTrue(((CheckBox) share.findViewById(R.id.checkEnglish)).isChecked());

        text.pause().stop().destroy();
        // A new text activity for the same chapter must open with English only.
        assertEquals(DisplayMode.ENGLISH_ONLY, style(TextSteps.open(toc, genesis1, null).get()));
    }
}
