/*
 * Replacement span that reserves horizontal room for nine spaces in the current paint and draws
 * nothing, leaving a blank gap.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class SpacerSpan extends ReplacementSpan {
    private static final char[] spaceChars = new char[] { ' ' };

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fontMetrics) {
        // The replaced text is never measured. For example, a space width of 4.2 gives round(37.8)
        // = 38 pixels.
        return Math.round(paint.measureText(spaceChars, 0, 1) * 9.0f);
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
    }
}
