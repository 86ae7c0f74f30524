/*
 * Lays out visible children in a grid of equal cells whose column count depends on the widest
 * child and the available width. onMeasure measures the children once to find the widest and
 * tallest, then chooses columnCount and rowCount and measures every child again to the exact cell
 * size. onLayout reuses those counts and maxChildHeight, so it depends on onMeasure having run
 * first. Padding is the view's base padding plus start and end item padding that swap sides in
 * right-to-left layouts. With balanceRows, the remainder is spread over the rows so that rows
 * differ by at most one cell.
 */
package com.altevia.android.widget;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;


public class FlowGridLayout extends ViewGroup {
    private int columnCount;
    private int horizontalSpacing;
    private int itemPaddingEnd;
    private int itemPaddingStart;
    /**
     * Tallest and widest child from the last measureChildren pass; onLayout uses maxChildHeight as
     * the row height.
     */
    private int maxChildHeight;
    private int maxChildWidth;
    private int minCellHeight;
    private int minCellWidth;
    private int minColumns;
    /**
     * Padding before item padding is added; applyPadding rebuilds the real padding from these.
     */
    private int basePaddingRight;
    private int basePaddingLeft;
    private int rowCount;
    private int verticalSpacing;
    private boolean balanceRows;
    /**
     * Low five bits hold horizontal gravity and the next three hold vertical gravity; see
     * layoutChild.
     */
    private int cellGravity;

    public FlowGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Captured before applyPadding adds item padding, so that padding is not counted twice.
        basePaddingLeft  = getPaddingLeft();
        basePaddingRight = getPaddingRight();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowGridLayout);
            itemPaddingStart  = a.getDimensionPixelSize(R.styleable.FlowGridLayout_itemPaddingStart, 0);
            itemPaddingEnd    = a.getDimensionPixelSize(R.styleable.FlowGridLayout_itemPaddingEnd, 0);
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowGridLayout_horizontalSpacing, 0);
            verticalSpacing   = a.getDimensionPixelSize(R.styleable.FlowGridLayout_verticalSpacing, 0);
            minColumns        = a.getInt(R.styleable.FlowGridLayout_minColumns, 1);
            balanceRows       = a.getBoolean(R.styleable.FlowGridLayout_balanceRows, false);
            cellGravity      = a.getInt(R.styleable.FlowGridLayout_cellGravity, 0);
            a.recycle();
            // Applied only when attributes are present; otherwise item padding is zero.
            applyPadding();
        } else {
            minColumns = 1;
        }
    }

    /**
     * Maps item start and end padding to physical sides: in RTL, start padding goes on the right.
     * Calls super.setPadding to avoid the override below, which would reset the base padding.
     */
    private void applyPadding() {
        boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int pl = basePaddingLeft  + (isRtl ? itemPaddingEnd   : itemPaddingStart);
        int pr = basePaddingRight + (isRtl ? itemPaddingStart : itemPaddingEnd);
        super.setPadding(pl, getPaddingTop(), pr, getPaddingBottom());
    }

    private void layoutChild(View child, int left, int top, int right, int bottom, int horizontalGravity, int verticalGravity) {
        boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int measuredW = child.getMeasuredWidth();
        int innerW    = right - left;
        // The child is clamped to the cell; with no matching gravity it is stretched to fill the
        // whole cell.
        int width     = Math.min(measuredW, innerW);
        int measuredH = child.getMeasuredHeight();
        int innerH    = bottom - top;
        int height    = Math.min(measuredH, innerH);

        // Horizontal cell gravity: 1 start, 2 end, 4 left, 8 right, 16 center
        if (horizontalGravity != 0 && width < innerW) {
            if (horizontalGravity == 4
                    || (!isRtl && horizontalGravity == 1)
                    || (isRtl && horizontalGravity == 2)) {
                right = left + width;
            } else if (horizontalGravity == 8
                    || (!isRtl && horizontalGravity == 2)
                    || (isRtl && horizontalGravity == 1)) {
                left = right - width;
            } else if (horizontalGravity == 16) {
                // Example: a 100 px cell and a 60 px child give left + 20.
                left = left + ((innerW - width) >> 1);
                right = left + width;
            }
        }

        // Vertical cell gravity: 32 top, 64 bottom, 128 center
        if (verticalGravity != 0 && height < innerH) {
            if (verticalGravity == 32) {
                bottom = top + height;
            } else if (verticalGravity == 64) {
                top = bottom - height;
            } else if (verticalGravity == 128) {
                top = top + ((innerH - height) >> 1);
                bottom = top + height;
            }
        }

        child.layout(left, top, right, bottom);
    }

    /**
     * Splits the given space into columnCount by rowCount cells and measures each non-GONE child
     * with AT_MOST that cell. Example: width 300, spacing 10, 3 columns gives (300 - 20) / 3 = 93
     * px. Resets and records the largest child sizes and returns how many children are visible.
     */
    private int measureChildren(int width, int height, int columnCount, int rowCount) {
        int cellWidth  = (width - this.horizontalSpacing * (columnCount - 1)) / columnCount;
        int cellHeight = (height - this.verticalSpacing * (rowCount - 1)) / rowCount;
        int cellWidthSpec  = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.AT_MOST);
        int childCount = getChildCount();
        this.maxChildWidth  = 0;
        this.maxChildHeight = 0;
        int visibleCount = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                visibleCount++;
                child.measure(cellWidthSpec, cellHeightSpec);
                this.maxChildWidth  = Math.max(this.maxChildWidth, child.getMeasuredWidth());
                this.maxChildHeight = Math.max(this.maxChildHeight, child.getMeasuredHeight());
            }
        }

        return visibleCount;
    }

    /**
     * Negative values are clamped to 0; nothing is laid out again, so the new size takes effect at
     * the next measure.
     */
    public void setMinCellSize(int minCellWidth, int minCellHeight) {
        this.minCellWidth  = Math.max(minCellWidth, 0);
        this.minCellHeight = Math.max(minCellHeight, 0);
    }

    /**
     * Valid only after a measure pass; onMeasure sets this and rowCount.
     */
    public int getColumnCount() {
        return this.columnCount;
    }

    public int getMaxChildWidth() {
        return this.maxChildWidth;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Counts visible children first so the grid arithmetic can be skipped when none remain.
        int childCount = getChildCount();
        boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int availableChildCount = 0;

        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                availableChildCount++;
            }
        }

        if (availableChildCount != 0) {
            int width      = r - l;
            // Recomputed from the final width rather than stored, and matches the cell width
            // onMeasure gave the children when the width was exact.
            int cellWidth  = (width - getPaddingLeft() - getPaddingRight() - this.horizontalSpacing * (this.columnCount - 1)) / this.columnCount;
            // In RTL the first cell sits at the right edge and xIncrement is negative, so cells
            // run right to left.
            int rowStart   = isRtl ? width - getPaddingRight() - cellWidth : getPaddingLeft();
            int cellLeft   = rowStart;
            int cellTop    = getPaddingTop();

            int xIncrement = (cellWidth + this.horizontalSpacing) * (isRtl ? -1 : 1);
            int yIncrement = this.maxChildHeight + this.verticalSpacing;
            // With balanceRows this is the number of rows that hold a full columnCount; later rows
            // hold one fewer. Example: 7 children, 3 columns, 3 rows gives 7 - 3*2 = 1, so the
            // rows hold 3, 2 and 2. Without balanceRows the decrement happens only after the last
            // row and has no effect.
            int fullRowCount = this.balanceRows ? availableChildCount - this.rowCount * (this.columnCount - 1) : this.rowCount;
            int currentRowColumnCount = this.columnCount;
            int horizontalGravity = this.cellGravity & 31;
            int verticalGravity = this.cellGravity & 224;
            int columns = 0;
            int rows    = 0;

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    layoutChild(child, cellLeft, cellTop, cellLeft + cellWidth, cellTop + this.maxChildHeight, horizontalGravity, verticalGravity);
                    columns++;
                    if (columns == currentRowColumnCount) {
                        cellLeft  = rowStart;
                        cellTop  += yIncrement;
                        columns = 0;
                        rows++;
                        // Drops the column count once the full rows are used up, so the remaining
                        // rows wrap one cell earlier.
                        if (rows == fullRowCount) {
                            currentRowColumnCount--;
                        }
                    } else {
                        cellLeft += xIncrement;
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Upper bound used when a dimension is unconstrained
        int measuredWidth  = widthMode  == MeasureSpec.UNSPECIFIED ? 536870911 : widthSize;
        int measuredHeight = heightMode == MeasureSpec.UNSPECIFIED ? 536870911 : heightSize;
        int widthWithoutPadding  = measuredWidth  - getPaddingLeft() - getPaddingRight();
        int heightWithoutPadding = measuredHeight - getPaddingTop()  - getPaddingBottom();
        // First pass with minColumns and a single row, only to learn the largest child size and
        // the visible count.
        int availableChildCount  = measureChildren(widthWithoutPadding, heightWithoutPadding, this.minColumns, 1);
        // A minimum cell size set with setMinCellSize can make cells wider or taller than any
        // child.
        int referenceChildWidth  = Math.max(this.maxChildWidth, this.minCellWidth);
        int referenceChildHeight = Math.max(this.maxChildHeight, this.minCellHeight);

        if (referenceChildWidth != 0 || widthMode == MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
                int cellWithSpacingSize = this.horizontalSpacing + referenceChildWidth;
                // Counts how many cells of the reference width, each plus spacing, fit when one
                // spacing is added back for the last column. Example: 310 px, spacing 10, width 90
                // gives 320 / 100 = 3, raised to at least minColumns.
                int lineColumnCount = cellWithSpacingSize == 0 ? 1 : Math.max(this.minColumns, (widthWithoutPadding + this.horizontalSpacing) / cellWithSpacingSize);

                this.columnCount = lineColumnCount;
                // Ceiling division: 7 children in 3 columns gives 6 / 3 + 1 = 3 rows.
                this.rowCount = (availableChildCount - 1) / lineColumnCount + 1;
                if (this.balanceRows) {
                    // Spreads children evenly over those rows: 5 children with 4 columns gives 2
                    // rows, then ceil(5 / 2) = 3 columns.
                    this.columnCount = (availableChildCount - 1) / this.rowCount + 1;
                }
                this.columnCount = Math.max(
                    this.columnCount,
                    Math.min(this.minColumns, availableChildCount)
                );
            } else {
                // Without a width bound, all visible children are placed in one row.
                this.columnCount = availableChildCount;
                this.rowCount = 1;
            }

            // Measures the children again against the real grid when the first single-row pass
            // does not match it: fewer columns than minColumns, or several rows sharing a bounded
            // height.
            if (this.columnCount < this.minColumns || this.rowCount > 1 && heightMode == MeasureSpec.AT_MOST) {
                measureChildren(widthWithoutPadding, heightWithoutPadding, this.columnCount, this.rowCount);
            }

            if (widthMode != MeasureSpec.EXACTLY) {
                // Desired width is just enough for the chosen columns at the reference width plus
                // the spacing between them.
                int widthSizeExpected = getPaddingLeft() + getPaddingRight()
                        + referenceChildWidth * this.columnCount
                        + this.horizontalSpacing * (this.columnCount - 1);
                widthSize = Math.max(getSuggestedMinimumWidth(), widthSizeExpected);
            }

            if (heightMode != MeasureSpec.EXACTLY) {
                int heightSizeExpected = getPaddingTop() + getPaddingBottom()
                        + referenceChildHeight * this.rowCount
                        + this.verticalSpacing * (this.rowCount - 1);
                heightSize = Math.max(getSuggestedMinimumHeight(), heightSizeExpected);
            }

            // The desired size is clamped to the space the parent offered.
            setMeasuredDimension(Math.min(widthSize, measuredWidth), Math.min(heightSize, measuredHeight));

            // Remeasure children according to column spec
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    (widthSize - getPaddingLeft() - getPaddingRight()
                        - this.horizontalSpacing * (this.columnCount - 1)) / this.columnCount,
                    MeasureSpec.EXACTLY
            );
            // Every child gets the same cell width and the tallest child's height, so all cells
            // are identical, as onLayout expects.
            int childHeightSpec = MeasureSpec.makeMeasureSpec(this.maxChildHeight, MeasureSpec.EXACTLY);
            int childCount = getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    child.measure(childWidthSpec, childHeightSpec);
                }
            }
        } else {
            // Reached when no child or minimum has width and the width is not exact: only padding
            // and spacing count, with one row at the reference height.
            widthSize = getPaddingLeft() + getPaddingRight();

            if (availableChildCount > 0) {
                widthSize += this.horizontalSpacing * (availableChildCount - 1);
                heightSize = getPaddingTop() + getPaddingBottom()
                        + referenceChildHeight;
            } else {
                heightSize = getPaddingTop() + getPaddingBottom();
            }

            widthSize  = Math.max(getSuggestedMinimumWidth(), widthSize);
            heightSize = Math.max(getSuggestedMinimumHeight(), heightSize);

            widthSize  = Math.min(widthSize, measuredWidth);
            heightSize = Math.min(heightSize, measuredHeight);
            setMeasuredDimension(widthSize, heightSize);
            this.columnCount = availableChildCount;
            this.rowCount = 1;
        }
    }

    /**
     * The setters below trigger layout and redraw only when the value actually changes.
     */
    public void setBalanceRows(boolean balance) {
        if (balance != this.balanceRows) {
            this.balanceRows = balance;
            requestLayout();
            invalidate();
        }
    }

    public void setCellGravity(int gravity) {
        if (gravity != this.cellGravity) {
            this.cellGravity = gravity;
            requestLayout();
            invalidate();
        }
    }

    public void setMinColumns(int columns) {
        // Values of zero or less are ignored, which keeps minColumns at least 1.
        if (columns > 0 && columns != this.minColumns) {
            this.minColumns = columns;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Whatever the caller passes becomes the new base padding, and item padding is then added on
     * top by applyPadding.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (left != this.basePaddingLeft || right != this.basePaddingRight) {
            this.basePaddingLeft  = left;
            this.basePaddingRight = right;
        }
        applyPadding();
    }
}
