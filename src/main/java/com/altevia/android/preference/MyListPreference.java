/*
 * A list preference that always shows the same dialog title from a string resource, replacing any
 * title the XML attributes supplied.
 */
package com.altevia.android.preference;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;


public class MyListPreference extends ListPreference {
    public MyListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has read the XML attributes, so this title wins over any dialogTitle
        // set in the layout.
        setDialogTitle(R.string.list_preference);
    }
}
