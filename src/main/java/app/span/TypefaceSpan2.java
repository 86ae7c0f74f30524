/*
 * Metric-affecting span that sets the typeface given at construction on the paint for both
 * measuring and drawing. Bold or italic that the paint's previous typeface had but the new one
 * lacks is imitated with fake bold and a text skew.
 */
package app.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Changes the typeface family of the text to which the span is attached.
 */
public class TypefaceSpan2 extends MetricAffectingSpan {

    private final Typeface typeface;

    /**
     * @param typeface A TypeFace
     */
    public TypefaceSpan2(final Typeface typeface) {
        this.typeface = typeface;
    }

    private void applyTypeface(final Paint paint) {
        final Typeface oldTypeface = paint.getTypeface();
        // A paint with no typeface counts as normal style, so nothing is faked.
        final int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
        // Style bits on the old typeface that the new one lacks. For example, an italic old
        // typeface over a regular new one leaves ITALIC, so the text is skewed by -0.25 instead.
        final int fakeStyle = oldStyle & ~typeface.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(final TextPaint paint) {
        applyTypeface(paint);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        applyTypeface(paint);
    }
}
