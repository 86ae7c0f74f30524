/*
 * Simulates a two-finger pinch outward on Genesis 1. It checks that the stored fontSize preference
 * grew above TextDimens.textSize and that the content became taller. touch builds one
 * multi-pointer MotionEvent from a list of x positions and sends it to the view. The gesture steps
 * through down, pointer down, five moves and the two ups, in increasing time.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.preference.PreferenceManager;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.TextDimens;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinchTest {

    /**
     * Each x gives one pointer whose index equals its id. All pointers share y 200, so the pinch
     * is purely horizontal.
     */
    private static void touch(TanachTextView view, long t, int action, float... xs) {
        int n = xs.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        // Uses t as both the down time and the event time. The remaining arguments give meta and
        // button state 0, x and y precision 1, and device, edge flags, source and flags all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchOutEnlargesText() throws Exception {
        TanachTextView view = TextSteps.textView(
                TextSteps.open(new ViewSpec(ReadingDivision.CHAPTER, 0, 0), null).get());
        int before = TextSteps.contentHeight(view);

        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, 50);
        // Pointer index 1 is shifted into the action's index bits, marking the second finger as
        // the one going down.
        touch(view, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 250);
        for (int i = 1; i <= 5; i++) {
            // At step i the fingers sit at 50-5i and 250+10i, 20 ms apart. The gap grows from 200
            // pixels to 275 at i = 5.
            touch(view, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 50 - 5 * i, 250 + 10 * i);
        }
        // Pointer 1 lifts at the last move's positions, 25 and 300, and then pointer 0 alone ends
        // the gesture.
        touch(view, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 25, 300);
        touch(view, t + 210, MotionEvent.ACTION_UP, 25);

        // Defaults to 0 when the preference was never saved, so an unsaved size fails the next
        // check.
        float size = PreferenceManager.getDefaultSharedPreferences(view.getContext()).getFloat("fontSize", 0);
        assertTrue(size > TextDimens.textSize);
        assertTrue(TextSteps.contentHeight(view) > before);
    }
}
