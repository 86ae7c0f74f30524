/*
 * Marks the English and Rashi items paid, opens Genesis 1 and records the Hebrew-only content
 * height. It then picks two modes from the style dialog. Slot 5 on the first category tab gives
 * ENGLISH, and slot 1 on category tab 1 gives RASHI. Each choice is checked on the fragment tagged
 * "text" and by the content growing taller than the recorded height.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.altevia.icjl.tanachbible.fragments.TanachTextViewFragment;
import com.altevia.icjl.tanachtext.DisplayMode;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.ViewSpec;
import com.altevia.store.Store;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaidModesTest {

    @Test
    public void paidEnglishAndRashiModesAreOfferedAndShown() throws Exception {
        // Purchases are marked before the activity opens, so the text view starts with both items
        // already paid.
        Store.markPaid("inv:english");
        Store.markPaid("inv:rashi");
        ViewTextActivity activity = TextSteps.open(new ViewSpec(ReadingDivision.CHAPTER, 0, 0), null).get();
        TanachTextView view = TextSteps.textView(activity);
        int hebrew = TextSteps.contentHeight(view);

        TanachTextViewFragment text = (TanachTextViewFragment) activity.getSupportFragmentManager().findFragmentByTag("text");
        DisplayStyleTest.openStyleDialog(activity).findViewById(R.id.style_slot_5).performClick();
        assertEquals(DisplayMode.ENGLISH, text.getDisplayStyle());
        assertTrue(TextSteps.contentHeight(view) > hebrew);

        // Opens the dialog again for the second pick and selects category tab 1 before clicking
        // slot 1, so the slot is read on that tab.
        Dialog dialog = DisplayStyleTest.openStyleDialog(activity);
        ((TabLayout) dialog.findViewById(R.id.category_tabs)).getTabAt(1).select();
        dialog.findViewById(R.id.style_slot_1).performClick();
        assertEquals(DisplayMode.RASHI, text.getDisplayStyle());
        assertTrue(TextSteps.contentHeight(view) > hebrew);
    }
}
