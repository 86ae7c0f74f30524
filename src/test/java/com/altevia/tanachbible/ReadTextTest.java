/*
 * Opens the Genesis chapter view at verse 3 after a 40 font size has been committed to the default
 * preferences, then checks three things. The laid-out text is long, the view's set point is verse
 * 3, and the drawn view holds visible dark pixels. commit() writes the preference synchronously,
 * so it is stored before TextSteps opens the view.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.preference.PreferenceManager;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.TextLocation;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTextTest {

    @Test
    public void readsChapterAtVerse() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat("fontSize", 40f).commit();
        TanachTextView view = TextSteps.textView(TextSteps.open(new ViewSpec(ReadingDivision.CHAPTER, 0, 0),
                TextLocation.of(0, 1, 3, ReadingDivision.CHAPTER.ordinal(), 0, 0, 0)).get());

        // With the 40 font size, the chapter's content must be more than twice as tall as the
        // view, so the text cannot fit on one screen.
        assertTrue(TextSteps.contentHeight(view) > 2 * view.getHeight());
        assertEquals(3, view.getSetPointBookmark().verse);
        // The view is drawn into an ARGB bitmap of its own size. This works under NATIVE graphics
        // mode, which renders real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int dark = 0;
        // Every second pixel in each direction is sampled, a quarter of them in all. For example,
        // a 480×800 view gives 240×400 = 96,000 samples.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                // A pixel counts as dark when its red channel is below 100, on the 0–255 scale,
                // whatever its other channels hold.
                if (Color.red(bitmap.getPixel(x, y)) < 100) dark++;
            }
        }
        assertTrue(dark > 500);
    }
}
