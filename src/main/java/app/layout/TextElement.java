/*
 * Wraps text into an Android StaticLayout at the element's inner width, caches it and draws it
 * inset by the left and top margins. The layout is built only in computeLayout and is dropped by
 * invalidate or an alignment change. Until the next layout pass, the queries that map between text
 * offsets and positions return fallback values. Heights include the top and bottom margins.
 */
package app.layout;

import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;

/**
 * An element that displays wrapped text.
 */
public class TextElement extends Element {

    public TextElement(Container parent, CharSequence text, LayoutParams params, float lineSpacing) {
        super(parent, params);
        this.text = text;
        this.alignment = Alignment.ALIGN_NORMAL;
        this.lineSpacing = lineSpacing;
    }

    public TextElement(TextRenderer renderer, CharSequence text) {
        // Has no parent, takes the renderer's TextElement style as its params and uses the 1.2
        // line spacing from the two-argument constructor.
        this(text, renderer.getStyle(TextElement.class));
    }

    public TextElement(TextRenderer renderer, CharSequence text, float lineSpacing) {
        this(null, text, renderer.getStyle(TextElement.class), lineSpacing);
    }

    public TextElement(CharSequence text, LayoutParams params) {
        this(null, text, params, 1.2f);
    }

    public TextElement(CharSequence text, LayoutParams params, float lineSpacing) {
        this(null, text, params, lineSpacing);
    }

    // -------------------------------------------------------------------------

    public CharSequence getText() {
        return text;
    }

    public int getOffsetForY(int y) {
        if (layout == null) {
            return 0;
        }
        // Positions are relative to the element, so the top margin is removed before asking the
        // layout; the result is the first character offset of the line at that height.
        int lineIndex = layout.getLineForVertical(y - getMarginTop());
        return layout.getLineStart(lineIndex);
    }

    public int getTopForOffset(int offset) {
        return layout == null ? getMarginTop() : getLineTop(layout.getLineForOffset(offset));
    }

    public void setAlignment(Alignment align) {
        if (align == alignment) {
            // Nothing to do.
        } else {
            // Force the layout to be regenerated.
            this.alignment = align;
            // A null layout makes the next computeLayout rebuild the text with the new alignment.
            layout = null;
        }
    }

    public int getOffsetForPoint(int x, int y) {
        if (layout == null) {
            return 0;
        }
        int lineIndex = layout.getLineForVertical(y - getMarginTop());
        return layout.getOffsetForHorizontal(lineIndex, x - getMarginLeft());
    }

    // -------------------------------------------------------------------------

    private int getLineTop(int lineIndex) {
        int y = getMarginTop();
        return layout == null ? y : y + layout.getLineTop(lineIndex);
    }

    public Layout getLayout() {
        return layout;
    }

    // -------------------------------------------------------------------------

    @Override
    public int measureWidth(TextRenderer renderer) {
        return renderer.measureTextWidth(text) + getMarginLeft() + getMarginRight();
    }

    @Override
    public void setSize(int width) {
        super.setSize(width);
        if (layout != null) {
            layout.increaseWidthTo(width);
        }
    }

    @Override
    public int getBaseline() {
        // The baseline is measured from the element's top, so the first line's baseline is shifted
        // by the top margin; a missing or empty layout puts it at the margin itself.
        return (layout == null || layout.getLineCount() == 0) ?
                getMarginTop() : getMarginTop() + layout.getLineBaseline(0);
    }

    @Override
    public int measureHeight() {
        if (layout == null) {
            return -1;
        }
        int lineCount = layout.getLineCount();
        CharSequence text = layout.getText();
        // Check that all the lines (except the last) end with an explicit
        // newline, if one of the lines doesn't, the result cannot be
        // determined.
        for (int i = lineCount - 2; i >= 0; i--) {
            // getLineEnd is exclusive, so this reads each line's last character; the last line is
            // not checked, so single-line text always passes.
            if (text.charAt(layout.getLineEnd(i) - 1) != '\n') {
                return -1;
            }
        }
        float maxWidth = 0;
        for (int i = 0; i < lineCount; i++) {
            maxWidth = Math.max(maxWidth, layout.getLineWidth(i));
        }
        // Ceiling of the widest line, for example 40.2 and 37.9 give 41.
        return (int) Math.ceil(maxWidth);
    }

    @Override
    public void invalidate(TextRenderer renderer) {
        layout = null;
    }

    @Override
    protected void computeLayout(TextRenderer renderer) {
        if (layout == null) {
            // The width excludes the margins; lineSpacing is the spacing multiplier, with no extra
            // spacing added and no font padding.
            layout = new StaticLayout(text, renderer.getTextPaint(), getInnerWidth(), alignment, lineSpacing, 0f, false);
        }
        // Sets the height that getHeight reports and that a LinearContainer uses to position its
        // children vertically.
        height = layout.getHeight() + getMarginTop() + getMarginBottom();
    }

    @Override
    protected void drawContent(TextRenderer renderer) {
        if (layout != null) {
            renderer.drawLayout(getMarginLeft(), getMarginTop(), layout);
        }
    }

    // -------------------------------------------------------------------------

    private final CharSequence text;
    private Alignment alignment;
    private final float lineSpacing;

    private Layout layout;
}
