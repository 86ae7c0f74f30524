/*
 * A dialog-based preference that adds no behaviour of its own; each of the four standard
 * constructors passes its arguments straight to DialogPreference, so XML inflation and code
 * creation both work.
 */
package com.altevia.android.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class FontSizePreference extends DialogPreference {
    public FontSizePreference(Context context) {
        super(context);
    }

    public FontSizePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSizePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FontSizePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
