/*
 * Drives the help screens through one visit. The intent started by the launcher's help menu item
 * builds HelpTopicsActivity. Picking a topic shows a reading fragment in android.R.id.content, and
 * tapping a grid of points over its HelpView follows a link that pushes a second page. The
 * fragment back-stack count is the state each step checks: two after the link, one again after
 * back. Native graphics mode is set, and the test relies on the view having a non-zero height to
 * tap across.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.altevia.icjl.tanachbible.help.HelpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Opens the help from the menu, picks a topic, follows its link to another topic and goes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTopicsTest {

    @Test
    public void pickTopicFollowLinkGoBack() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        shadowOf(toc).clickMenuItem(R.id.menu_help);
        // getNextStartedActivity takes the intent recorded by the menu click, and buildActivity
        // reuses it, so the help activity starts with the same extras the menu would give it.
        Intent intent = shadowOf(toc).getNextStartedActivity();
        HelpTopicsActivity help = Robolectric.buildActivity(HelpTopicsActivity.class, intent).setup().get();
        FragmentManager fm = help.getSupportFragmentManager();

        help.findViewById(R.id.helpTopic2).performClick();
        // Idling the main looper lets the topic fragment's transaction and layout run before its
        // view and height are read.
        shadowOf(Looper.getMainLooper()).idle();
        HelpView reading = (HelpView) fm.findFragmentById(android.R.id.content).getView();
        assertTrue(reading.getHeight() > 0);

        // Tap along the page until a tap lands on the link to "Display styles".
        for (int y = 0; y < reading.getHeight() && fm.getBackStackEntryCount() < 2; y += 8) {
            for (int x = 0; x < reading.getWidth() && fm.getBackStackEntryCount() < 2; x += 12) {
                tap(reading, x, y);
                // Commits each tap's navigation at once, so the loop condition sees the new count
                // before the next tap lands on a page that has already changed.
                fm.executePendingTransactions();
            }
        }
        assertEquals(2, fm.getBackStackEntryCount());
        // The linked page carries topic argument 2. After back, the page picked first must show
        // again with topic argument 1.
        assertEquals(2, fm.findFragmentById(android.R.id.content).requireArguments().getInt("topic"));
        assertTrue(fm.findFragmentById(android.R.id.content).getView() instanceof HelpView);

        // Back goes through the activity's dispatcher, which pops the fragment back stack and
        // removes the linked page.
        help.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fm.getBackStackEntryCount());
        assertEquals(1, fm.findFragmentById(android.R.id.content).requireArguments().getInt("topic"));
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, which counts as a single tap. Both
     * events are recycled after dispatch because MotionEvent.obtain takes them from a shared pool.
     */
    private static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
