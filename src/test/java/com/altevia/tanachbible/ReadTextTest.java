package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.TextLocation;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTextTest {

    /** Starts the app and opens the text from the launcher as its table of contents does. */
    static ActivityController<ViewTextActivity> open(ViewSpec spec, TextLocation at) throws InterruptedException {
        TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
        TestSupport.awaitInit();
        toc.post(new OpenTextTask(toc, spec, at));
        Intent intent = shadowOf(toc).getNextStartedActivity();
        ActivityController<ViewTextActivity> controller =
                Robolectric.buildActivity(ViewTextActivity.class, intent).setup();
        TestSupport.idleUntil(() -> textView(controller.get()).getText() != null);
        return controller;
    }

    static TanachTextView textView(ViewTextActivity activity) {
        return (TanachTextView) activity.getSupportFragmentManager().findFragmentByTag("text").getView();
    }

    /** The height the laid-out text asks for. */
    static int contentHeight(TanachTextView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return height;
    }

    static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void readsChapterAtVerse() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat("fontSize", 40f).commit();
        TanachTextView view = textView(open(new ViewSpec(ReadingDivision.CHAPTER, 0, 0),
                TextLocation.of(0, 1, 3, ReadingDivision.CHAPTER.ordinal(), 0, 0, 0)).get());

        assertTrue(contentHeight(view) > 2 * view.getHeight());
        assertEquals(3, view.getSetPointBookmark().verse);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (Color.red(bitmap.getPixel(x, y)) < 100) dark++;
            }
        }
        assertTrue(dark > 500);
    }
}
