/*
 * Paints for the layout elements through an Android Canvas held by weak reference. Decorations and
 * blocks draw with it, and it also supplies clip bounds, text widths, line heights and a keyed
 * table of styles. setCanvas must be called before any drawing or clip method, because those
 * dereference canvasRef. Once the canvas has been collected, the drawing methods do nothing. A
 * single TextPaint holds text color, background color, size and typeface, and fontMetrics is
 * refreshed whenever size or typeface change. Filled rectangles use a separate Paint, so fills
 * leave the text color alone.
 */
package app.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TextRenderer {

    private final Drawable drawable;
    private final TextPaint textPaint;
    private final Paint.FontMetricsInt fontMetrics;
    /**
     * drawLine copies this onto textPaint before stroking, and setInverted switches it between
     * black and white.
     */
    private int textColor;
    /**
     * A weak reference does not keep the canvas reachable, so each drawing method calls get()
     * again and skips its work once it returns null.
     */
    private WeakReference<Canvas> canvasRef;

    private final RectF rect;
    private final Paint paint;
    /**
     * Styles are stored by any key object. setStyle with a null style removes the entry.
     */
    private final Map<Object, LayoutParams> styles;

    public TextRenderer(Context context, Drawable drawable) {
        this.drawable = drawable;

        textColor = Color.BLACK;

        textPaint = new TextPaint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStrokeWidth(0f);
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.linkColor = Color.BLUE;
        textPaint.bgColor = Color.WHITE;

        textPaint.density = context.getResources().getDisplayMetrics().density;

        fontMetrics = new Paint.FontMetricsInt();
        // Loads metrics for the paint's default size and typeface.
        textPaint.getFontMetricsInt(fontMetrics);

        rect = new RectF();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);

        styles = new HashMap<Object, LayoutParams>();
    }

    /**
     * Corners are swapped into order so either pair can come first. For example, (10, 5, 2, 1)
     * fills from (2, 1) to (10, 5).
     */
    void fillRect(int x1, int y1, int x2, int y2, int color) {
        final Canvas canvas = canvasRef.get();
        if (canvas != null) {
            paint.setColor(color);

            if (x1 > x2) {
                int tmp = x1;
                x1 = x2;
                x2 = tmp;
            }

            if (y1 > y2) {
                int tmp = y1;
                y1 = y2;
                y2 = tmp;
            }

            canvas.drawRect(x1, y1, x2, y2, paint);
        }
    }

    /**
     * Uses the same corner ordering as fillRect, then writes into the shared rect field before
     * drawing with equal x and y corner radii.
     */
    void fillRoundRect(int x1, int y1, int x2, int y2, int radius, int color) {
        final Canvas canvas = canvasRef.get();
        if (canvas != null) {
            paint.setColor(color);

            if (x1 > x2) {
                int tmp = x1;
                x1 = x2;
                x2 = tmp;
            }

            if (y1 > y2) {
                int tmp = y1;
                y1 = y2;
                y2 = tmp;
            }

            rect.set(x1, y1, x2, y2);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    int getBackgroundColor() {
        return textPaint.bgColor;
    }

    int measureTextWidth(final CharSequence s) {
        // Fractional widths round up, so 12.2 becomes 13.
        return (int) Math.ceil(Layout.getDesiredWidth(s, textPaint));
    }

    public int getLineHeight() {
        // Rounded to whole pixels. getLineSpacing returns the same font spacing unrounded.
        return Math.round(textPaint.getFontSpacing());
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * Writes left, top, width and height into bounds[0..3], so the array needs at least four
     * entries. Nothing is written if the canvas is gone.
     */
    void getClipBounds(int[] bounds) {
        final Canvas canvas = canvasRef.get();
        if (canvas != null) {
            Rect rect = canvas.getClipBounds();
            bounds[0] = rect.left;
            bounds[1] = rect.top;
            bounds[2] = rect.width();
            bounds[3] = rect.height();
        }
    }

    public LayoutParams getStyle(Object key) {
        // A null key returns null without looking in the map.
        return key == null ? null : styles.get(key);
    }

    public float getLineSpacing() {
        return textPaint.getFontSpacing();
    }

    public void setStyle(Object key, LayoutParams style) {
        if (style == null) {
            styles.remove(key);
        } else {
            styles.put(key, style);
        }
    }

    /**
     * Moves the origin to (x, y) so the layout draws from its own origin, then moves it back so
     * later drawing uses the original coordinates.
     */
    void drawLayout(int x, int y, Layout layout) {
        final Canvas canvas = canvasRef.get();
        if (canvas != null) {
            canvas.translate(x, y);
            layout.draw(canvas);
            canvas.translate(-x, -y);
        }
    }

    /**
     * Strokes with the text paint, whose color is reset to textColor. A stroke width of 0 gives
     * Android's one-pixel hairline. The style and stroke width are saved and restored afterwards
     * so later text still draws filled.
     */
    void drawLine(int x1, int y1, int x2, int y2, int strokeWidth) {
        final Canvas canvas = canvasRef.get();
        if (canvas != null) {
            textPaint.setColor(textColor);

            final float oldStrokeWidth = textPaint.getStrokeWidth();
            final Paint.Style oldStyle = textPaint.getStyle();
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(x1, y1, x2, y2, textPaint);
            textPaint.setStyle(oldStyle);
            textPaint.setStrokeWidth(oldStrokeWidth);
        }
    }

    public void setBackgroundColor(int color) {
        textPaint.bgColor = color;
    }

    /**
     * Inverted draws white text on black; otherwise the text is black on white.
     */
    public void setInverted(boolean inverted) {
        if (inverted) {
            textColor = Color.WHITE;
            textPaint.setColor(textColor);
            textPaint.bgColor = Color.BLACK;
        } else {
            textColor = Color.BLACK;
            textPaint.setColor(textColor);
            textPaint.bgColor = Color.WHITE;
        }
    }

    public void setTextSize(float textSize) {
        // The metrics refresh is skipped when the size is unchanged.
        if (textSize != textPaint.getTextSize()) {
            textPaint.setTextSize(textSize);
            textPaint.getFontMetricsInt(fontMetrics);
        }
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        textPaint.getFontMetricsInt(fontMetrics);
    }

    /**
     * Replaces any earlier canvas. This must run before any drawing call.
     */
    public void setCanvas(Canvas canvas) {
        canvasRef = new WeakReference<Canvas>(canvas);
    }

    /**
     * The translation stays on the canvas until the caller undoes it.
     */
    public void translateCanvas(int dx, int dy) {
        final Canvas canvas = canvasRef.get();
        if (canvas != null) {
            canvas.translate(dx, dy);
        }
    }
}
