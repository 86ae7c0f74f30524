package app.layout;

/**
 * A single view element.
 */
public abstract class Element {

    public Element(Container parent, LayoutParams params) {
        this.parent = parent;
        this.params = params;
    }

    // -------------------------------------------------------------------------

    /**
     * Returns the position of the baseline, relative to the element's top.
     */
    public abstract int getBaseline();

    /**
     * Returns the preferred extent of the contents of the element, or -1 if
     * it cannot be determined.
     */
    public int measureHeight() {
        return -1;
    }

    /**
     * Returns the preferred physical width of the contents of the element.
     */
    public abstract int measureWidth(TextRenderer renderer);

    /**
     * Returns the bottom margin.
     */
    public final int getMarginBottom() {
        return (params == null ? 0 : params.marginBottom);
    }

    /**
     * Returns the left margin.
     */
    public final int getMarginLeft() {
        return (params == null ? 0 : params.marginLeft);
    }

    /**
     * Returns the right margin.
     */
    public final int getMarginRight() {
        return (params == null ? 0 : params.marginRight);
    }

    /**
     * Returns the top margin.
     */
    public final int getMarginTop() {
        return (params == null ? 0 : params.marginTop);
    }

    /**
     * Returns the computed physical height.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Returns the horizontal offset relative to the parent container.
     */
    public final int getOffsetX() {
        return offsetX;
    }

    /**
     * Returns the vertical offset relative to the parent container.
     */
    public final int getOffsetY() {
        return offsetY;
    }

    /**
     * Returns the assigned size.
     */
    public final int getSize() {
        return size;
    }

    /**
     * Returns the Y position relative to the root, summing the vertical
     * offsets of the element and all its ancestors.
     */
    public final int getAbsoluteTop() {
        int sum = offsetY;
        for (Element p = parent; p != null; p = p.parent) {
            sum += p.offsetY;
        }
        return sum;
    }

    /**
     * Draws the decoration, if any, and the contents of the element, then
     * restores the renderer's background color.
     */
    public final void draw(TextRenderer renderer) {
        Decoration dec = getDecoration();
        int savedBackground = renderer.getBackgroundColor();
        if (dec != null) {
            int color = dec.getBackgroundColor();
            if (color != 0) {
                renderer.setBackgroundColor(color);
            }
            dec.draw(renderer, this);
        }
        drawContent(renderer);
        renderer.setBackgroundColor(savedBackground);
    }

    /**
     * Discards or refreshes cached state of the element.
     */
    public abstract void invalidate(TextRenderer renderer);

    /**
     * Assigns a size to the element, invalidating it if the size changed,
     * and then computes its layout.
     */
    public final void layout(TextRenderer renderer, int width) {
        if (width != size) {
            size = width;
            invalidate(renderer);
        }
        computeLayout(renderer);
    }

    // Overridden by the implementation.

    protected abstract void drawContent(TextRenderer renderer);

    protected void computeLayout(TextRenderer renderer) {}

    // Internal state.

    /**
     * Index of the element within its container.
     */
    int index;

    /**
     * The container this element is in, or {@code null}.
     */
    Container parent;

    private LayoutParams params;

    private int size;
    int height;
    int offsetX;
    int offsetY;

    // -------------------------------------------------------------------------

    final int getInnerWidth() {
        return size - getMarginLeft() - getMarginRight();
    }

    final int getSpacing() {
        return params == null ? 0 : params.spacing;
    }

    final int getMinSize() {
        return params == null ? 0 : params.minSize;
    }

    public final Decoration getDecoration() {
        return params == null ? null : params.decoration;
    }

    public final void setParams(LayoutParams params) {
        this.params = params;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
