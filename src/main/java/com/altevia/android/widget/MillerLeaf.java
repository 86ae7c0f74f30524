/*
 * A text item whose drawable state reflects its depth and a checked flag. onCreateDrawableState
 * adds the shared root state at level 0, the odd-level state at odd levels and a checked state
 * when set; setLevel refreshes the state when the level changes.
 */
package com.altevia.android.widget;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewDebug;

import androidx.appcompat.widget.AppCompatTextView;


public class MillerLeaf extends AppCompatTextView {
    private static final int[] CHECKED_STATE_SET = {
        R.attr.state_checked
    };

    /**
     * Read only from the checked XML attribute; there is no setter.
     */
    @ViewDebug.ExportedProperty
    private boolean checked;

    @ViewDebug.ExportedProperty
    private int level;

    public MillerLeaf(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MillerLeaf);
        if (a != null) {
            this.checked = a.getBoolean(R.styleable.MillerLeaf_checked, false);
            a.recycle();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves 2 extra slots: one level state and the checked state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        // Level 0 takes the root state; even levels above 0 add no level state.
        if (this.level == 0) {
            mergeDrawableStates(drawableState, MillerTreeView.ROOT_STATE);
        } else if ((this.level & 1) == 1) {
            mergeDrawableStates(drawableState, MillerTreeView.ODD_LEVEL_STATE);
        }
        if (this.checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public void setLevel(int level) {
        if (level != this.level) {
            this.level = level;
            refreshDrawableState();
        }
    }
}
