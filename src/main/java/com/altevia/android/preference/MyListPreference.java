package com.altevia.android.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import app.bible.res.StringIds;

public class MyListPreference extends ListPreference {
    public MyListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        I0(StringIds.list_preference);
    }
}
