/*
 * Watches an EditText and, before each change the user makes, records the field's whole text as an
 * undo snapshot. Undo and redo move snapshots between two stacks, and while a snapshot is written
 * back into the field the restoring flag stops the watcher from recording that write as an edit.
 * The listener hears of each recorded edit, undo and redo. Both stacks can be put into a Bundle
 * under the keys undo and redo, and read back from it.
 */
package com.altevia.icjl.tanachbible.notes;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Keeps the undo and redo history of the edits made to a note's text field.
 */
public final class BookmarkEditor implements TextWatcher {

    public interface Listener {
        void onChanged();
    }

    private final EditText field;
    /**
     * Whole texts with the newest last; each entry is the text as it stood before one edit.
     */
    private ArrayList<String> undoTexts = new ArrayList<>();
    private ArrayList<String> redoTexts = new ArrayList<>();
    private String textBefore;
    /**
     * True only while restore writes into the field, so the watcher callbacks ignore that change.
     */
    private boolean restoring;
    private Listener listener;

    public BookmarkEditor(EditText field) {
        this.field = field;
        // Because the watcher is registered here, every later change to the field passes through
        // it, the first one included.
        field.addTextChangedListener(this);
    }

    /** @return Whether the text was edited, so that an edit can be undone. */
    public boolean isDirty() {
        return !undoTexts.isEmpty();
    }

    public boolean canRedo() {
        return !redoTexts.isEmpty();
    }

    public void undo() {
        if (isDirty()) {
            // The current text goes onto redo before the snapshot replaces it, so that redo can
            // bring it back.
            redoTexts.add(field.getText().toString());
            restore(undoTexts.remove(undoTexts.size() - 1));
        }
    }

    public void redo() {
        if (canRedo()) {
            undoTexts.add(field.getText().toString());
            restore(redoTexts.remove(redoTexts.size() - 1));
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Bundle saveHistory() {
        Bundle history = new Bundle();
        history.putStringArrayList("undo", undoTexts);
        history.putStringArrayList("redo", redoTexts);
        return history;
    }

    public void restoreHistory(Bundle history) {
        undoTexts = history.getStringArrayList("undo");
        redoTexts = history.getStringArrayList("redo");
    }

    private void restore(String text) {
        restoring = true;
        field.setText(text);
        // Puts the cursor at the end of the restored text.
        field.setSelection(text.length());
        restoring = false;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!restoring) {
            // Captured here because afterTextChanged only sees the text once it has changed.
            textBefore = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!restoring) {
            undoTexts.add(textBefore);
            // A new edit ends the redo branch, since the snapshots in it no longer follow from the
            // current text.
            redoTexts.clear();
            notifyListener();
        }
    }
}
