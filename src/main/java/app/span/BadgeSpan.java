/*
 * Replacement span that draws its text at the paint size scaled by TextDimens.lineSpacing, with
 * small padding on each side. When NoteDatabase.getCount for the packed book, chapter and number
 * is above zero, a rounded, filled badge is drawn behind the text. getSize caches the text size,
 * width, ascent and descent in fields that draw reuses. So getSize must run before draw for the
 * same span, or draw works from zeros.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import app.bible.text.VerseId;
import com.altevia.icjl.tanachtext.TextDimens;
import com.altevia.icjl.tanachbible.notes.NoteDatabase;

public class BadgeSpan extends ReplacementSpan {
    private final RectF bounds;
    private final Paint.FontMetrics metrics;
    private final int highlightKey;

    private float textWidth;
    private float textSize;
    private float ascent;
    private float descent;

    public BadgeSpan(final int book, final int chap, final int num) {
        this.bounds = new RectF();
        this.metrics = new Paint.FontMetrics();
        this.highlightKey = VerseId.pack(book, chap, num);
    }

    private boolean isHighlighted() {
        return NoteDatabase.getCount(highlightKey) > 0;
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fontMetrics) {
        // Scales the passed paint in place, so it leaves with the larger size. For example, size
        // 20 with a factor of 1.2 becomes 24.
        paint.setTextSize(textSize = paint.getTextSize() * TextDimens.lineSpacing);
        paint.getFontMetrics(metrics);

        ascent = metrics.ascent;
        descent = metrics.descent;
        textWidth = paint.measureText(text, start, end);
        // Shifting the padding left by one doubles it, one side each. For example, width 30.4 with
        // padding 3 gives round(36.4) = 36.
        return Math.round(textWidth + (TextDimens.paddingSmall << 1));
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
        // Puts the size cached by getSize onto the paint used for drawing.
        paint.setTextSize(textSize);

        final int color;
        final int padding = TextDimens.paddingSmall;

        if (isHighlighted()) {
            // The badge covers the measured width plus both paddings, and runs from padding above
            // the ascent to padding below the descent around baseline y.
            bounds.set(x, y + ascent - padding, x + textWidth + (padding << 1), y + descent + padding);
            final int radius = TextDimens.paddingLarge;

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(TextDimens.getRashiLabelColor());
            canvas.drawRoundRect(bounds, radius, radius, paint);
            color = TextDimens.getErashiColor();
        } else {
            color = TextDimens.getRashiColor();
        }

        paint.setColor(color);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }
}
