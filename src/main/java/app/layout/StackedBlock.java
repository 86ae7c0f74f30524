/*
 * Stacks child elements top to bottom, each laid out at the block's inner width, and records each
 * child's offsetY so drawing can use a binary search to skip children outside the clip.
 * computeLayout places children with a gap between neighbours, while invalidate restacks them with
 * no gaps. Both set height to the last child's bottom plus the bottom margin. The searches in
 * findFirstIndex and indexAt depend on offsetY rising in child order, which both stacking passes
 * produce.
 */
package app.layout;

public class StackedBlock extends Container {

    private final int[] clipBounds;

    public StackedBlock(Container parent, LayoutParams params) {
        super(parent, params);
        clipBounds = new int[4];
    }

    /**
     * Binary search over children first..last for the last child whose offsetY is at or above top.
     * It returns first when every child starts below top. mid rounds up, so first = mid always
     * moves forward. For example, offsets 0, 10, 20 with top 15 give mid 1 (first 1), then mid 2
     * (last 1), and the result is 1.
     */
    private int findFirstIndex(int top, int first, int last) {
        while (last > first) {
            final int mid = ((last + 1) + first) >>> 1;
            final Element element = getChild(mid);
            if (element.offsetY > top) {
                last = mid - 1;
            } else {
                first = mid;
            }
        }
        return first;
    }

    /**
     * Bisects with exclusive bounds -1 and the child count to find the last child whose offsetY is
     * at or above y. If y is above every child, or there are no children, low stays -1 and the
     * result is clamped to 0.
     */
    public int indexAt(int y) {
        int low = -1;
        int high = getChildCount();
        while ((high - low) > 1) {
            final int mid = (high + low) / 2;
            //noinspection ConstantConditions
            if (getChild(mid).offsetY > y) {
                high = mid;
            } else {
                low = mid;
            }
        }

        return Math.max(low, 0);
    }

    @Override
    public int measureWidth(TextRenderer renderer) {
        int width = 0;
        for (Element element: getChildren()) {
            width = Math.max(width, element.measureWidth(renderer));
        }

        // Widest child plus the left and right margins.
        return width + getMarginLeft() + getMarginRight();
    }

    @Override
    public void setSize(int size) {
        // Every child gets the same size as the block.
        super.setSize(size);
        for (Element element: getChildren()) {
            element.setSize(size);
        }
    }

    @Override
    public int getBaseline() {
        // Baseline of the first child shifted down by the top margin. With no children, only the
        // top margin is returned.
        int y = getMarginTop();
        if (hasChildren()) {
            //noinspection ConstantConditions
            final Element child = getChild(0);
            y += child.getBaseline();
        }

        return y;
    }

    @Override
    public int measureHeight() {
        // Height is the tallest child, not the sum of the children.
        int height = 0;
        for (Element element: getChildren()) {
            final int h = element.measureHeight();
            // -1 from any child is passed on as is
            if (h == -1) {
                return -1;
            } else if (h > height) {
                height = h;
            }
        }

        return height + getMarginLeft() + getMarginRight();
    }

    @Override
    public void invalidate(TextRenderer renderer) {
        // Each child invalidates itself first, so its height is current before the next child is
        // placed right under it at the left margin.
        int y = getMarginTop();
        for (Element element: getChildren()) {
            element.invalidate(renderer);
            element.offsetX = getMarginLeft();
            element.offsetY = y;
            y += element.height;
        }

        height = y + getMarginBottom();
    }

    @Override
    protected void computeLayout(TextRenderer renderer) {
        final int maxWidth = getInnerWidth();
        int y = getMarginTop();
        boolean firstChild = true;
        int oldSpacing = 0;
        for (Element element: getChildren()) {
            element.layout(renderer, maxWidth);

            if (firstChild) {
                firstChild = false;
            } else {
                // Every child after the first is pushed down by the larger of the previous child's
                // spacing and this child's min size. For example, spacing 8 and min size 12 give a
                // gap of 12.
                y += Math.max(oldSpacing, element.getMinSize());
            }

            element.offsetY = y;
            y += element.height;
            oldSpacing = element.getSpacing();
        }

        height = y + getMarginBottom();
    }

    @Override
    protected void drawContent(TextRenderer renderer) {
        // clipBounds receives left, top, width and height. If the canvas has been collected, the
        // array keeps its previous values.
        renderer.getClipBounds(clipBounds);

        //noinspection ConstantConditions
        final int last = getChildCount() - 1;
        if (last < 0) {
            return;
        }
        // Drawing runs from the last child starting at or above the clip top through the last
        // child starting at or above the clip bottom, so a child that begins above the clip is
        // still drawn. For example, offsets 0, 10, 20 with clip top 15 and height 10 draw indices
        // 1 through 2. The second search starts at index because end cannot come before it.
        int index = findFirstIndex(clipBounds[1], 0, last);
        final int end = findFirstIndex(clipBounds[1] + clipBounds[3], index, last);
        while (index <= end) {
            final Element e = getChild(index);
            drawChild(renderer, e);
            ++index;
        }
    }
}
