/*
 * Holds an ordered list of child elements and keeps each child's parent link and index in step
 * with that list as children are added or cleared. Subclasses read the list through getChildren
 * and draw each child with drawChild, which shifts the renderer's canvas by the child's offsets
 * and then shifts it back, so later siblings draw from the container's own origin.
 */
package app.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * An element that can have children.
 */
public abstract class Container extends Element {

    public Container(Container parent, LayoutParams params) {
        super(parent, params);
    }

    // -------------------------------------------------------------------------

    public Element getChild(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * Removes all the children of the container.
     */
    public void removeAllChildren() {
        for (Element e : children) {
            e.parent = null;
        }
        children.clear();
    }

    /**
     * Adds a child element to the container.
     */
    public void addChild(Element e) {
        // The index is the list size before the add, so it equals the child's position;
        // removeAllChildren leaves it unchanged.
        e.index = children.size();
        e.parent = this;
        children.add(e);
    }

    protected List<Element> getChildren() {
        return children;
    }

    static void drawChild(TextRenderer renderer, Element e) {
        int offsetX = e.offsetX;
        int offsetY = e.offsetY;
        renderer.translateCanvas(offsetX, offsetY);
        e.draw(renderer);
        renderer.translateCanvas(-offsetX, -offsetY);
    }

    private final ArrayList<Element> children = new ArrayList<>();
}
