package app.layout;

import java.util.Arrays;

public abstract class LinearContainer extends Container {

    public LinearContainer(Container parent) {
        this(parent, null);
    }

    public LinearContainer(Container parent, LayoutParams params) {
        super(parent, params);
    }

    // -------------------------------------------------------------------------

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setWeights(WeightProvider weights) {
        this.weights = weights;
    }

    // -------------------------------------------------------------------------

    @Override
    public int getBaseline() {
        return baselineOffset;
    }

    @Override
    public int measureHeight() {
        int height = getMarginLeft() + getMarginRight();
        for (Element e : getChildren()) {
            int h = e.measureHeight();
            if (h == -1) {
                return -1;
            }
            height += h;
        }
        return height + (getChildCount() - 1) * gap;
    }

    @Override
    public int measureWidth(TextRenderer renderer) {
        int width = getMarginLeft() + getMarginRight();
        for (Element e : getChildren()) {
            width += e.measureWidth(renderer);
        }
        return width + (getChildCount() - 1) * gap;
    }

    @Override
    public void setSize(int width) {
        super.setSize(width);

        int innerWidth = getInnerWidth();
        if (innerWidth <= 0) {
            return;
        }

        // Size all the children. First, we gather the fixed sizes and
        // compute the total weight. If no weight provider is set, we
        // assume default values.

        int childCount = getChildCount();
        int[] sizes = new int[childCount];
        int[] weights = new int[childCount];

        int specifiedWidth = (childCount - 1) * gap;
        int totalWeight;

        if (this.weights == null) {
            Arrays.fill(sizes, 0);
            Arrays.fill(weights, 1);
            totalWeight = childCount;
        } else {
            // Gather information about children and calculate the amount of free
            // space by subtracting used space from total space.
            totalWeight = 0;
            for (int i = 0; i < childCount; i++) {
                sizes[i] = this.weights.getFixedSize(this, i);
                weights[i] = this.weights.getWeight(this, i);
                specifiedWidth += sizes[i];
                totalWeight += weights[i];
            }
        }

        int availableWidth = innerWidth - specifiedWidth;
        int offset = getMarginLeft();
        if (reversed) {
            offset += innerWidth;
        }

        if (availableWidth > 0) {
            // Assign free space proportionally to children based on their weights
            // and assign positions along with sizes to the child elements.
            for (int i = 0; i < childCount; i++) {
                Element e = getChild(i);

                int childSize = sizes[i];
                int weight = weights[i];
                if (weight > 0) {
                    childSize += (weight * availableWidth + (totalWeight >> 1)) / totalWeight;
                }

                e.setSize(childSize);
                if (reversed) {
                    offset -= childSize;
                    e.offsetX = offset;
                    offset -= gap;
                } else {
                    e.offsetX = offset;
                    offset += childSize + gap;
                }
            }
        } else {
            // Without free space each child only gets its fixed size, with
            // negative sizes clamped to zero.
            for (int i = 0; i < childCount; i++) {
                Element e = getChild(i);

                int childSize = sizes[i];
                if (childSize < 0) {
                    childSize = 0;
                }

                e.setSize(childSize);
                if (reversed) {
                    offset -= childSize;
                    e.offsetX = offset;
                    offset -= gap;
                } else {
                    e.offsetX = offset;
                    offset += childSize + gap;
                }
            }
        }
    }

    @Override
    public void invalidate(TextRenderer renderer) {
        for (Element e : getChildren()) {
            e.invalidate(renderer);
        }
        computeExtents();
    }

    @Override
    protected void computeLayout(TextRenderer renderer) {
        int innerWidth = getInnerWidth();

        if (innerWidth <= 0) {
            // If the element doesn't have any width, then either the parent hasn't
            // been laid out or the parent was given no space to lay out its
            // children. Either way, the children are still laid out with zero
            // width.
            for (Element e : getChildren()) {
                e.layout(renderer, 0);
            }
            computeExtents();
            return;
        }

        // Layout all the children. First, we gather the fixed sizes and
        // compute the total weight. If no weight provider is set, we
        // assume default values.

        int childCount = getChildCount();
        int[] sizes = new int[childCount];
        int[] weights = new int[childCount];

        int specifiedWidth = (childCount - 1) * gap;
        int totalWeight;

        if (this.weights == null) {
            Arrays.fill(sizes, 0);
            Arrays.fill(weights, 1);
            totalWeight = childCount;
        } else {
            // Gather information about children and calculate the amount of free
            // space by subtracting used space from total space.
            totalWeight = 0;
            for (int i = 0; i < childCount; i++) {
                sizes[i] = this.weights.getFixedSize(this, i);
                weights[i] = this.weights.getWeight(this, i);
                specifiedWidth += sizes[i];
                totalWeight += weights[i];
            }
        }

        int availableWidth = innerWidth - specifiedWidth;
        int offset = getMarginLeft();
        if (reversed) {
            offset += innerWidth;
        }

        if (availableWidth > 0 && totalWeight > 0) {
            // Assign free space proportionally to children based on their weights
            // and layout the child contents with the assigned space. Also assign
            // positions of the child elements.
            for (int i = 0; i < childCount; i++) {
                Element e = getChild(i);

                int childSize = sizes[i];
                int weight = weights[i];
                if (weight > 0) {
                    // Rounded share of the free space.
                    childSize += (weight * availableWidth + (totalWeight >> 1)) / totalWeight;
                }

                e.layout(renderer, childSize);
                if (reversed) {
                    offset -= childSize;
                    e.offsetX = offset;
                    offset -= gap;
                } else {
                    e.offsetX = offset;
                    offset += childSize + gap;
                }
            }
        } else {
            // Without free space or weights each child only gets its fixed
            // size, with negative sizes clamped to zero.
            for (int i = 0; i < childCount; i++) {
                Element e = getChild(i);

                int childSize = sizes[i];
                if (childSize < 0) {
                    childSize = 0;
                }

                e.layout(renderer, childSize);
                if (reversed) {
                    offset -= childSize;
                    e.offsetX = offset;
                    offset -= gap;
                } else {
                    e.offsetX = offset;
                    offset += childSize + gap;
                }
            }
        }

        // Layout is done, the only thing left to do is to calculate the
        // height of the element and position its children vertically.

        computeExtents();
    }

    @Override
    protected void drawContent(TextRenderer renderer) {
        for (Element e : getChildren()) {
            Container.drawChild(renderer, e);
        }
    }

    // -------------------------------------------------------------------------

    private void computeExtents() {
        int ascent = 0;
        int descent = 0;
        for (Element e : getChildren()) {
            ascent = Math.max(ascent, e.getBaseline());
        }
        baselineOffset = getMarginTop() + ascent;
        for (Element e : getChildren()) {
            e.offsetY = baselineOffset - e.getBaseline();
            descent = Math.max(descent, e.getHeight() - e.getBaseline());
        }
        height = baselineOffset + descent + getMarginBottom();
    }

    // -------------------------------------------------------------------------

    private WeightProvider weights;

    /**
     * Baseline offset from the top of the container.
     */
    private int baselineOffset;

    /**
     * Horizontal space between children.
     */
    private int gap;

    private boolean reversed;

    // -------------------------------------------------------------------------

    public interface WeightProvider {

        public int getFixedSize(LinearContainer container, int index);

        /**
         * Returns 0 (zero) if the element has no weight.
         */
        public int getWeight(LinearContainer container, int index);
    }
}
