/*
 * Checks the turn markers at the top and bottom of a chapter. Starting from Genesis 2, a tap 5
 * pixels from the top goes back to Genesis 1. A tap 5 pixels above the content's bottom then goes
 * forward to Genesis 2 again. Each turn is checked in both the history's current entry and the
 * spec the view shows.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarkersTest {

    @Test
    public void markersTurnToPreviousAndNextPassage() throws Exception {
        ViewSpec genesis1 = new ViewSpec(ReadingDivision.CHAPTER, 0, 0);
        ViewSpec genesis2 = new ViewSpec(ReadingDivision.CHAPTER, 0, 1);
        TanachTextView view = TextSteps.textView(TextSteps.open(genesis2, null).get());

        // Taps at the horizontal centre, 5 pixels from the top, where the previous-passage marker
        // is expected.
        TextSteps.tap(view, view.getWidth() / 2, 5);
        assertEquals(genesis1, HistoryManager.current());
        assertEquals(genesis1, view.getText().spec);

        // contentHeight is measured after the first turn, so the bottom tap follows the length of
        // Genesis 1, not Genesis 2.
        TextSteps.tap(view, view.getWidth() / 2, TextSteps.contentHeight(view) - 5);
        assertEquals(genesis2, HistoryManager.current());
        assertEquals(genesis2, view.getText().spec);
        // The Simchat Torah reading has one aliyah: no next one
        assertFalse(ReadingDivision.SPECIAL_ALIYAH.hasNext(0, 0));
    }
}
