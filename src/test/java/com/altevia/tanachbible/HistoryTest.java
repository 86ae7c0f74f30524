package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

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
        ViewSpec genesis1 = new ViewSpec(ReadingDivision.CHAPTER, 0, 0);
        ViewSpec genesis2 = new ViewSpec(ReadingDivision.CHAPTER, 0, 1);
        // An empty history: the text screen shows nothing, and pauses and saves its state without a text
        TestSupport.awaitInit();
        Robolectric.buildActivity(ViewTextActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();

        ActivityController<ViewTextActivity> controller = ReadTextTest.open(genesis1, null);
        TanachTextView view = ReadTextTest.textView(controller.get());
        ReadTextTest.tap(view, view.getWidth() / 2, ReadTextTest.contentHeight(view) - 5);

        shadowOf(controller.get()).clickMenuItem(R.id.history_back);
        assertEquals(genesis1, view.getText().spec);
        shadowOf(controller.get()).clickMenuItem(R.id.history_forward);
        assertEquals(genesis2, view.getText().spec);

        controller.pause().stop().destroy();
        TestSupport.idleUntil(() -> {
            HistoryManager.init(RuntimeEnvironment.getApplication());
            return genesis2.equals(HistoryManager.current());
        });
        ViewTextActivity restarted = Robolectric.buildActivity(ViewTextActivity.class).setup().get();
        TestSupport.idleUntil(() -> ReadTextTest.textView(restarted).getText() != null);
        shadowOf(restarted).clickMenuItem(R.id.history_back);
        assertEquals(genesis1, ReadTextTest.textView(restarted).getText().spec);
    }
}
