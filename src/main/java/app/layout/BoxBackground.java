/*
 * Fills the element's whole box, from the origin to its size and height, with one color, and
 * reports that color as its background.
 */
package app.layout;

public class BoxBackground implements Decoration {
    private int color;
    private int radius;

    public BoxBackground(int color, int radius) {
        this.color = color;
        this.radius = radius;
    }

    @Override
    public void draw(TextRenderer renderer, Element element) {
        final int w = element.getSize();
        final int h = element.getHeight();
        // A radius of zero or below draws square corners.
        if (radius > 0) {
            renderer.fillRoundRect(0, 0, w, h, radius, color);
        } else {
            renderer.fillRect(0, 0, w, h, color);
        }
    }

    @Override
    public int getBackgroundColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
