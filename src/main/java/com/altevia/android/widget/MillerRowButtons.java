/*
 * A button grid whose drawable state follows its parent MillerRow's level and odd flag plus its
 * own active flag. The row calls refreshDrawableState on this grid when its level or odd flag
 * changes, and setActive refreshes it when the row gains or loses the tree view.
 */
package com.altevia.android.widget;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.util.AttributeSet;


public final class MillerRowButtons extends FlowGridLayout {
    private static final int[] ACTIVE_STATE_SET = {
        R.attr.state_active
    };

    private static final int[] ODD_STATE_SET = {
        R.attr.state_odd
    };

    private boolean active;

    public MillerRowButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOddRow() {
        // Expects its parent to be a MillerRow; with no parent it reports not odd and level 0.
        MillerRow parent = (MillerRow) getParent();
        return parent != null ? parent.isOdd() : false;
    }

    public int getRowLevel() {
        MillerRow parent = (MillerRow) getParent();
        return parent == null ? 0 : parent.getLevel();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves 3 extra slots: root, odd and active.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 3);
        int level = getRowLevel();
        // Like MillerRow, the odd state applies only at the root level; deeper odd levels use the
        // odd-level state instead.
        if (level == 0) {
            mergeDrawableStates(drawableState, MillerTreeView.ROOT_STATE);
            if (isOddRow()) {
                mergeDrawableStates(drawableState, ODD_STATE_SET);
            }
        } else if ((level & 1) == 1) {
            mergeDrawableStates(drawableState, MillerTreeView.ODD_LEVEL_STATE);
        }
        if (this.active) {
            mergeDrawableStates(drawableState, ACTIVE_STATE_SET);
        }
        return drawableState;
    }

    public void setActive(boolean active) {
        if (active != this.active) {
            this.active = active;
            refreshDrawableState();
        }
    }
}
