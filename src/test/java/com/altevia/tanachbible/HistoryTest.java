/*
 * Checks that back and forward history survive the text activity being destroyed and rebuilt. A
 * tap near the bottom of Genesis 1 turns to Genesis 2, which leaves two history entries, and the
 * menu items walk back and forward over them. After destroy, the test polls until HistoryManager,
 * reloaded from the application, reports Genesis 2 as current. Only then does it build a fresh
 * activity, whose back item must lead to Genesis 1.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void backAndForwardKeptAcrossRestart() throws Exception {
        // Both specs use the chapter division, book 0, with chapter index 0 for Genesis 1 and
        // index 1 for Genesis 2.
        ViewSpec genesis1 = new ViewSpec(ReadingDivision.CHAPTER, 0, 0);
        ViewSpec genesis2 = new ViewSpec(ReadingDivision.CHAPTER, 0, 1);
        ActivityController<ViewTextActivity> controller = TextSteps.open(genesis1, null);
        TanachTextView view = TextSteps.textView(controller.get());
        // A tap 5 pixels above the bottom of the content hits the next-passage marker. This turns
        // to Genesis 2 and adds a history entry.
        TextSteps.tap(view, view.getWidth() / 2, TextSteps.contentHeight(view) - 5);

        shadowOf(controller.get()).clickMenuItem(R.id.history_back);
        assertEquals(genesis1, view.getText().spec);
        shadowOf(controller.get()).clickMenuItem(R.id.history_forward);
        assertEquals(genesis2, view.getText().spec);

        controller.pause().stop().destroy();
        // Runs init again on each poll, so the history is reloaded until the saved state is
        // readable. The assertion then does not depend on when the saved state appears.
        TestSupport.idleUntil(() -> {
            HistoryManager.init(RuntimeEnvironment.getApplication());
            return genesis2.equals(HistoryManager.current());
        });
        ViewTextActivity restarted = Robolectric.buildActivity(ViewTextActivity.class).setup().get();
        TestSupport.idleUntil(() -> TextSteps.textView(restarted).getText() != null);
        shadowOf(restarted).clickMenuItem(R.id.history_back);
        assertEquals(genesis1, TextSteps.textView(restarted).getText().spec);
    }
}
