/*
 * Draws a zero-width stroke line across the element's bottom pixel row, from x 0 to its size, and
 * reports background color 0.
 */
package app.layout;

public final class BottomRule implements Decoration {

    @Override
    public void draw(TextRenderer renderer, Element element) {
        final int y = element.getHeight() - 1;
        renderer.drawLine(0, y, element.getSize(), y, 0);
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }
}
