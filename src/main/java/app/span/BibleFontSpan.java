/*
 * Metric-affecting span that switches text to the font loaded for Fonts.ALTERNATE when
 * AppPrefs.isRashiScript is set, and to Fonts.TEXT otherwise. It applies the same change for
 * measuring and drawing, so the measured width matches the drawn text.
 */
package app.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import app.common.util.FontLoader;
import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Fonts;

public class BibleFontSpan extends MetricAffectingSpan {

    private static void applyBibleFont(final Paint paint) {
        final Typeface font = FontLoader.load(AppPrefs.isRashiScript() ? Fonts.ALTERNATE : Fonts.TEXT);

        final Typeface oldTypeface = paint.getTypeface();
        final int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
        // Keeps the style bits the old typeface had but the new font lacks. For example, old
        // BOLD_ITALIC and new BOLD leave ITALIC, so only a skew is added.
        final int fakeStyle = oldStyle & ~font.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(font);
    }

    @Override
    public void updateDrawState(final TextPaint textPaint) {
        applyBibleFont(textPaint);
    }

    @Override
    public void updateMeasureState(final TextPaint textPaint) {
        applyBibleFont(textPaint);
    }
}
