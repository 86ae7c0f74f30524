package com.altevia.tanachbible;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/**
 * Lets a test start the app at its launcher and wait, as the app's screens do, for the start-up that App began.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the app at its launcher, the table of contents, and waits for the start-up. */
    static ActivityController<TocActivity> launch() throws InterruptedException {
        ActivityController<TocActivity> launcher = Robolectric.buildActivity(TocActivity.class).setup();
        awaitInit();
        return launcher;
    }

    /** Runs the main looper until SystemData has finished its start-up. */
    public static void awaitInit() throws InterruptedException {
        final boolean[] ready = new boolean[1];
        // The callback sets the flag; the loop idles the main looper so the callback can run
        // there.
        SystemData.whenInitialized(() -> ready[0] = true);
        // The 20 seconds are wall-clock time; sleeping lets background threads progress between
        // idles.
        long end = System.currentTimeMillis() + 20000;
        while (!ready[0] && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Failing here keeps tests from running on data that is not loaded.
        if (!ready[0]) throw new AssertionError("SystemData did not finish its start-up");
    }

    /** Runs the main looper, with time for background tasks, until the condition holds. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // idleFor moves the paused looper's clock 10 ms on, so delayed posts come due; a plain
            // idle would not run them.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        // One last check after the time runs out, so a condition met on the final pass still
        // counts.
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    static void click(View view) {
        view.performClick();
        // Idling after the click runs whatever the click handler posted before the test goes on.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
