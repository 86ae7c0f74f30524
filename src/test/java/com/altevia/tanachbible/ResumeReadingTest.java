/*
 * Walks the launcher through pause, stop, restart and recreate with ActivityController while text
 * activities open and close above it, as a device would. It checks the Continue reading label and
 * what that button opens. It then drags the text view so the set point moves and records that
 * place. Finally it clears HistoryManager's in-memory state and reloads it from the saved history
 * file, so that only persisted data can restore the place.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.TextLocation;
import com.altevia.icjl.tanachtext.ViewSpec;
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

/**
 * Back in the launcher, Continue reading names and opens the text read last; a recreate keeps the Bookmarks tab;
 * after a restart it goes back to the place left in the text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h240dp")
public class ResumeReadingTest {

    @Test
    public void resumesWhereLeft() throws Exception {
        ActivityController<TocActivity> launcher = TestSupport.launch();
        TocActivity toc = launcher.get();
        ((TabLayout) toc.findViewById(R.id.toc_tabs)).getTabAt(2).select();
        TestSupport.idle();
        // The same Button object is read after each restart. This holds because the launcher
        // instance is kept until the recreate below.
        Button resume = toc.findViewById(R.id.action_button);
        launcher.pause().stop();
        // Chapter index 1 is reported as "Genesis 2", so the index counts from 0. The text
        // activity is fully destroyed before the launcher is restarted.
        TextSteps.open(toc, new ViewSpec(ReadingDivision.CHAPTER, 0, 1), null).pause().stop().destroy();
        launcher.restart().start().resume();
        assertEquals("Continue reading: Genesis 2", resume.getText().toString());

        launcher.pause().stop();
        ActivityController<ViewTextActivity> text = TextSteps.open(toc, new ViewSpec(ReadingDivision.CHAPTER, 0, 0), null);
        TanachTextView textView = TextSteps.textView(text.get());
        // The drag starts at y=150 and moves 20 px up every 100 ms: 130, 110, 90, 70, 50. It ends
        // with ACTION_UP at y=50 at 600 ms, a 100 px upward drag.
        long t = SystemClock.uptimeMillis();
        textView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        for (int i = 1; i <= 5; i++) {
            textView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, 150 - 20 * i, 0));
        }
        textView.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 50, 0));
        TestSupport.idle();
        // The set point after the drag is kept so it can be compared after the simulated restart.
        TextLocation left = textView.getSetPointBookmark();
        assertNotNull(left);
        text.pause().stop().destroy();
        launcher.restart().start().resume();
        assertEquals("Continue reading: Genesis 1", resume.getText().toString());
        resume.performClick();
        // Clicking the button makes the last-read chapter HistoryManager's current text.
        assertEquals(new ViewSpec(ReadingDivision.CHAPTER, 0, 0), HistoryManager.current().getText());

        launcher.recreate();
        assertEquals(2, ((TabLayout) launcher.get().findViewById(R.id.toc_tabs)).getSelectedTabPosition());

        // A restart: the history is read back from what the app saved
        File saved = new File(toc.getFilesDir(), "history.dat");
        // The test waits until history.dat exists before clearing the in-memory state, so there is
        // saved data to read back.
        TestSupport.idleUntil(saved::exists);
        // lastText is a static field, which is why it is set with a null target. Nulling it, then
        // calling init and loadPreferences, forces the history to come only from the saved file.
        Field lastText = HistoryManager.class.getDeclaredField("lastText");
        lastText.setAccessible(true);
        lastText.set(null, null);
        HistoryManager.init(toc);
        AppPrefs.loadPreferences();

        // setup() runs the fresh launcher through create, start and resume.
        TocActivity again = Robolectric.buildActivity(TocActivity.class).setup().get();
        ((TabLayout) again.findViewById(R.id.toc_tabs)).getTabAt(2).select();
        TestSupport.idle();
        again.findViewById(R.id.action_button).performClick();
        // follow picks up the activity the button started. Its set point must equal the place
        // recorded after the drag.
        assertEquals(left, TextSteps.textView(TextSteps.follow(again).get()).getSetPointBookmark());
    }
}
