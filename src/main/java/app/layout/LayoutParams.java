package app.layout;

/**
 * A structure that describes how an element should be laid out.
 */
public class LayoutParams {

    // -------------------------------------------------------------------------

    /**
     * Returns the decoration associated with the layout.
     */
    public Decoration getDecoration() {
        return decoration;
    }

    /**
     * Sets the decoration associated with the layout.
     */
    public void setDecoration(Decoration decoration) {
        this.decoration = decoration;
    }

    /**
     * Specifies extra spacing for the element.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Specifies the minimum size of the element.
     */
    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    /**
     * Specifies the margins to the content of the element.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    /**
     * Specifies the bottom margin.
     */
    public void setMarginBottom(int value) {
        this.marginBottom = value;
    }

    /**
     * Specifies the left margin.
     */
    public void setMarginLeft(int value) {
        this.marginLeft = value;
    }

    /**
     * Specifies the right margin.
     */
    public void setMarginRight(int value) {
        this.marginRight = value;
    }

    /**
     * Specifies the top margin.
     */
    public void setMarginTop(int value) {
        this.marginTop = value;
    }

    // Internal state.

    Decoration decoration;
    int spacing;
    int minSize;
    int marginLeft;
    int marginRight;
    int marginTop;
    int marginBottom;
}
