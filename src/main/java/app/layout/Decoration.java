/*
 * Draws around an element; Element.draw ignores a zero background color.
 */
package app.layout;

public interface Decoration {

    public int getBackgroundColor();

    public void draw(TextRenderer renderer, Element element);
}
