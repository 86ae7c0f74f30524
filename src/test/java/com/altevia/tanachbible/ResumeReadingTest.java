package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.TextLocation;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

/** Read a chapter part way down, restart, and "open last text" goes back to that place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h240dp")
public class ResumeReadingTest {

    @Test
    public void resumesWhereLeft() throws Exception {
        TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
        TestSupport.awaitInit();
        View root = toc.findViewById(R.id.toc_content);
        BrowseTocTest.find(root, "Genesis").performClick();
        idle();
        BrowseTocTest.find(root, "1").performClick();
        idle();
        ActivityController<ViewTextActivity> text =
                Robolectric.buildActivity(ViewTextActivity.class, shadowOf(toc).getNextStartedActivity()).setup();
        idle();
        TanachTextView textView = (TanachTextView) text.get().getSupportFragmentManager().findFragmentByTag("text").getView();
        long t = SystemClock.uptimeMillis();
        textView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        for (int i = 1; i <= 5; i++) {
            textView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, 150 - 20 * i, 0));
        }
        textView.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 50, 0));
        idle();
        TextLocation left = textView.getSetPointBookmark();
        assertNotNull(left);
        text.pause().stop().destroy();

        // A restart: the history is read back from what the app saved
        File saved = new File(toc.getFilesDir(), "history.dat");
        TestSupport.idleUntil(saved::exists);
        Field lastText = HistoryManager.class.getDeclaredField("lastText");
        lastText.setAccessible(true);
        lastText.set(null, null);
        HistoryManager.init(toc);
        AppPrefs.loadPreferences();

        TocActivity again = Robolectric.buildActivity(TocActivity.class).setup().get();
        ((TabLayout) again.findViewById(R.id.toc_tabs)).getTabAt(2).select();
        idle();
        again.findViewById(R.id.action_button).performClick();
        Intent resume = shadowOf(again).getNextStartedActivity();
        text = Robolectric.buildActivity(ViewTextActivity.class, resume).setup();
        idle();
        textView = (TanachTextView) text.get().getSupportFragmentManager().findFragmentByTag("text").getView();
        assertEquals(left, textView.getSetPointBookmark());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
