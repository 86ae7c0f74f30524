/*
 * Makes a text the current history entry and launches the text screen for it, optionally passing a
 * bookmark location. A text equal to the current entry is not added again, so reopening it leaves
 * the history unchanged.
 */
package com.altevia.tanachbible;

import android.app.Activity;
import android.content.Intent;

import com.altevia.icjl.tanachtext.TextLocation;
import com.altevia.icjl.tanachtext.ViewSpec;

/**
 * A task that makes the given text current and opens it for viewing.
 */
public class OpenTextTask implements Runnable {

    private final Activity activity;
    private final ViewSpec text;
    private final TextLocation bookmark;

    public OpenTextTask(Activity activity, ViewSpec text) {
        this(activity, text, null);
    }

    public OpenTextTask(Activity activity, ViewSpec text, TextLocation bookmark) {
        this.activity = activity;
        this.text = text;
        this.bookmark = bookmark;
    }

    @Override
    public void run() {
        if (!text.equals(HistoryManager.current())) {
            HistoryManager.add(text);
        }
        Intent intent = new Intent(activity, ViewTextActivity.class);
        // The bookmark is passed as the "bookmark" extra only when one was given.
        if (bookmark != null) intent.putExtra("bookmark", bookmark);
        activity.startActivity(intent);
    }
}
