/*
 * An edit field that keeps a collapsed cursor from resting just before combining marks.
 * onSelectionChanged hands collapsed selections to skipNonSpacingMarks, which moves the cursor
 * forward past the marks and uses the updatingSelection flag so the resulting callback is not
 * processed again.
 */
package com.altevia.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditText2 extends AppCompatEditText {
    /**
     * True only while skipNonSpacingMarks calls setSelection, so the nested onSelectionChanged
     * goes straight to super.
     */
    private boolean updatingSelection;

    public EditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Moves a collapsed cursor past any combining marks that follow it
    private void skipNonSpacingMarks(int offset) {
        CharSequence text = getText();
        if (text != null) {
            int end = text.length();
            int i = offset;

            while (i < end) {
                // Example: text "a" followed by one combining mark with the cursor at 1; the loop
                // stops at 2 and the cursor moves to 2.
                if (Character.getType(text.charAt(i)) != Character.NON_SPACING_MARK) {
                    break;
                }
                i++;
            }

            if (i != offset) {
                this.updatingSelection = true;
                setSelection(i);
                this.updatingSelection = false;
            } else {
                super.onSelectionChanged(offset, offset);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Ranges and offset 0 are passed through unchanged.
        if (selStart == selEnd && !this.updatingSelection && selStart > 0) {
            skipNonSpacingMarks(selStart);
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }
}
