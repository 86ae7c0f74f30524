/*
 * A row of a tree that contains a MillerRowButtons grid and can temporarily host the shared
 * MillerTreeView. setActive moves the tree view into this row and marks the buttons active;
 * deactivate removes it again. The row's level and odd flag drive the drawable state of both the
 * row and its buttons, which read them through getParent.
 */
package com.altevia.android.widget;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;


public final class MillerRow extends LinearLayout {
    private static final int[] ODD_STATE_SET = {
        R.attr.state_odd
    };

    /**
     * Null until onFinishInflate finds it, so addButton, deactivate, setMinChildWidth and
     * setMinColumns need inflation to be complete.
     */
    private MillerRowButtons buttons;

    private int level;

    private boolean odd;

    public MillerRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addButton(View button) {
        this.buttons.addView(button);
    }

    public boolean isOdd() {
        return this.odd;
    }

    public void deactivate() {
        // Expects the tree view added by setActive to sit at index 1 in this row.
        removeViewAt(1);
        this.buttons.setActive(false);
    }

    public int getLevel() {
        return this.level;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        // Only root-level rows change state; here the odd flag alternates the look of root rows.
        if (this.level == 0) {
            mergeDrawableStates(drawableState, MillerTreeView.ROOT_STATE);
            if (this.odd) {
                mergeDrawableStates(drawableState, ODD_STATE_SET);
            }
        }
        return drawableState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View layoutButtons = findViewById(R.id.buttons);
        // Inflation fails fast if the required buttons child is absent or of the wrong type.
        if (layoutButtons instanceof MillerRowButtons) {
            this.buttons = (MillerRowButtons) layoutButtons;
            return;
        } else {
            throw new RuntimeException(
                    "MillerRow layout must have a MillerRowButtons child with id \"buttons\"");
        }
    }

    public void setActive(MillerTreeView treeView) {
        ViewParent currentParent = treeView.getParent();
        // A view can have only one parent, so the shared tree view is first detached from
        // whichever row held it.
        if (currentParent instanceof ViewGroup) {
            ((ViewGroup) currentParent).removeView(treeView);
        }
        addView(treeView);
        this.buttons.setActive(true);
    }

    public void setLevel(int level) {
        if (level != this.level) {
            this.level = level;
            refreshDrawableState();
            // The buttons compute their own state from this row's level and odd flag, so they must
            // refresh too; the null check covers calls made before inflation ends.
            if (this.buttons != null) {
                this.buttons.refreshDrawableState();
            }
        }
    }

    public void setMinChildWidth(int width) {
        this.buttons.setMinCellSize(width, 0);
    }

    public void setMinColumns(int columns) {
        this.buttons.setMinColumns(columns);
    }

    public void setOdd(boolean odd) {
        if (odd != this.odd) {
            this.odd = odd;
            refreshDrawableState();
            if (this.buttons != null) {
                this.buttons.refreshDrawableState();
            }
        }
    }
}
