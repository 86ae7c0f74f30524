package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.common.util.FontLoader;

import com.altevia.icjl.tanachtext.TextLocation;
import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Fonts;
import com.altevia.tanachbible.Language;
import com.altevia.icjl.tanachbible.notes.BookmarkEditor;
import com.altevia.icjl.tanachbible.notes.Note;
import com.altevia.icjl.tanachbible.notes.NoteDatabase;
import com.altevia.icjl.tanachbible.notes.NoteLoader;
import com.altevia.icjl.tanachbible.notes.NotesLoader;

import java.util.List;

/**
 * UI for editing a bookmark.
 */
public final class BookmarkDialogFragment extends DialogFragment
    implements BookmarkEditor.Listener
{
    /**
     * The language settings used for layout direction and the title.
     */
    Language settings;

    /**
     * the note being edited
     */
    Note currentBookmark;

    /**
     * all notes at the bookmarked location; null when a single note is
     * loaded by id
     */
    List<Note> bookmarks;

    /**
     * State information to restore after the presenter is reinitialized.
     */
    Bundle savedHistory;

    /**
     * Where in the state machine we are.
     */
    int state;

    private TextView titleView;
    EditText inputField;

    View prevButton;
    View nextButton;
    Button saveButton;

    /**
     * The animator used for flipping between the loading state and the
     * editing state.
     */
    ViewAnimator animator;

    /**
     * Tracks the edits of the input field for undo, redo and saving.
     */
    BookmarkEditor presenter;

    /**
     * Dismiss, possibly after prompting for confirmation.
     *
     * @param ignored ignored
     */
    private void onCancelClicked(View ignored) {
        if (shouldDismiss()) {
            dismiss();
        }
    }

    /**
     * Saves the edited text if it changed, then dismisses.
     *
     * @param ignored ignored
     */
    private void onSaveClicked(View ignored) { // ignored
        // Unchanged text is not written, but the dialog still closes.
        if (presenter.isDirty()) {
            currentBookmark.setText(inputField.getText().toString());

            // In location mode currentBookmark is an element of this list, so saving the whole
            // list carries the edited text.
            List<Note> localBookmarks = this.bookmarks;
            if (localBookmarks == null) {
                NoteDatabase.saveNoteAsync(currentBookmark);
            } else {
                NoteDatabase.saveNotesAsync(localBookmarks);
            }
        }

        dismiss();
    }

    private void onPrevClicked(View ignored) { // ignored
        presenter.undo();
    }

    private void onNextClicked(View ignored) { // ignored
        presenter.redo();
    }

    /**
     * Focuses the input and applies the layout direction once shown.
     *
     * @param dialog the dialog that just appeared
     */
    private void onDialogShown(Dialog dialog, DialogInterface di) {
        final int layoutDirection = settings.rightToLeft
                ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;

        inputField.requestFocus();

        // Resize the window for the soft keyboard.
        final Window window = dialog.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Set on the decor view so the whole dialog follows the language direction.
            decorView.setLayoutDirection(layoutDirection);
            // The window is resized for the soft keyboard rather than panned.
            window.setSoftInputMode(WindowManager.LayoutParams.
                    SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Shows the soft keyboard when the input field gets focus.
     *
     * @param view the view that got or lost focus
     * @param hasFocus TRUE for the former, FALSE otherwise
     */
    private void onInputFocusChanged(final View view, boolean hasFocus) {
        final Activity localActivity = getActivity();

        if (hasFocus && (localActivity != null)) {
            // Posted so the keyboard is requested after the focus change completes; the activity
            // read before posting is the one used.
            view.post(() -> {
                final InputMethodManager imm = (InputMethodManager)localActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Creates a new dialog instance.
     *
     * @param location the bookmarked location, or null to edit a note by id
     * @param id the id of the note to edit
     *
     * @return a recreatable instance of this dialog.
     */
    public static BookmarkDialogFragment newInstance(TextLocation location, long id) {
        BookmarkDialogFragment fragment = new BookmarkDialogFragment();

        final Bundle args = new Bundle();
        // The location may be null; the id is used only in that case.
        args.putSerializable("bookmark", location);
        args.putLong("id", id);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Before loading finishes there is no editor, so a history restored from an earlier instance
     * is passed on unchanged and survives a second recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the description editor's undo/redo state.
        outState.putBundle("history", presenter != null ? presenter.saveHistory() : savedHistory);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (state == 2) {
            // Already loaded: keep the edits and their history.
            return;
        }
        // State 1 means resumed but not yet loaded. If the loader finished earlier, while state
        // was 0, the note is already here and is loaded now; otherwise updateTitle loads it when
        // the loader finishes.
        state = 1;

        if (currentBookmark != null) {
            loadBookmark();
        }
    }

    /**
     * Builds the editing dialog; the note itself is loaded separately.
     *
     * @param savedState saved state from a previous session
     *
     * @return a newly initialized dialog
     *
     * @see #onSaveInstanceState
     */
    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedState) {
        // Reset on every new dialog so a recreated fragment loads again into the views found
        // below, not into those of the old dialog.
        state = 0;

        final Dialog dialog =
                new Dialog(getActivity(),
                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        // Look up and save the prominent views for easy use later.
        dialog.setContentView(R.layout.bookmark_dialog);
        animator = (ViewAnimator)dialog.findViewById(R.id.load_animator);

        settings = AppPrefs.getAppLanguage();
        final Typeface mainFont = FontLoader.load(Fonts.MAIN);

        titleView = (TextView)dialog.findViewById(R.id.bookmark_title);
        titleView.setTypeface(mainFont);
        inputField = (EditText)dialog.findViewById(R.id.bookmark_input);
        inputField.setTypeface(mainFont);
        if (savedState != null) {
            savedHistory = savedState.getBundle("history");
        }

        prevButton = dialog.findViewById(R.id.prev_button);
        nextButton = dialog.findViewById(R.id.next_button);
        saveButton = (Button)dialog.findViewById(R.id.save_button);
        final TextView instructions =
                (TextView)dialog.findViewById(R.id.instructions);
        final Button cancelButton = (Button)dialog.findViewById(R.id.cancel_button);
        cancelButton.setTypeface(mainFont);

        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        saveButton.setOnClickListener(v -> onSaveClicked(v));
        prevButton.setOnClickListener(v -> onPrevClicked(v));
        nextButton.setOnClickListener(v -> onNextClicked(v));
        saveButton.setTypeface(mainFont);
        instructions.setTypeface(mainFont);

        // Back and outside taps cannot dismiss, so edits are dropped only through the cancel
        // button and its confirmation.
        setCancelable(false);
        dialog.setOnShowListener(di -> onDialogShown(dialog, di));
        inputField.setOnFocusChangeListener((v, hasFocus) -> onInputFocusChanged(v, hasFocus));

        // Pending load
        animator.setDisplayedChild(1);
        return dialog;
    }

    /**
     * Updates prev/next and save buttons as appropriate.
     */
    @Override
    public void onChanged() {
        // Null until onCreateDialog has found the views.
        if (prevButton != null) {
            prevButton.setEnabled(presenter.isDirty());
            nextButton.setEnabled(presenter.canRedo());
            saveButton.setEnabled(presenter.isDirty());
        }
    }

    boolean shouldDismiss() {
        // Dirty edits open a prompt that itself dismisses this dialog on Yes; returning false
        // keeps the editor open meanwhile.
        if (presenter.isDirty()) {
            ConfirmCancelDialogFragment confirm = new ConfirmCancelDialogFragment();
            confirm.setTargetFragment(this, 0);
            confirm.show(getFragmentManager(), "cancel");
            return false;
        }

        return true;
    }

    void loadBookmark() {
        state = 2;

        // Without saved history the note text is put in the field before the editor is created on
        // it, so the editor starts from the stored text.
        if (savedHistory == null) {
            inputField.setText(currentBookmark.getText());
            presenter = new BookmarkEditor(inputField);
        } else {
            presenter = new BookmarkEditor(inputField);
            presenter.restoreHistory(savedHistory);
            // Cleared so the saved history is applied once; later saves read it from the editor.
            savedHistory = null;
        }

        presenter.setListener(this);
        // Prev and save both follow isDirty and next follows canRedo, the same rules onChanged
        // applies.
        prevButton.setEnabled(presenter.isDirty());
        nextButton.setEnabled(presenter.canRedo());
        saveButton.setEnabled(presenter.isDirty());
        // Child 0 is the editor and child 1 the loading view shown from onCreateDialog.
        animator.setDisplayedChild(0);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // A null location selects the single-note loader (id 0), which reads the id argument;
        // otherwise all notes at the location are loaded (id 1). Both get the whole argument
        // bundle.
        if (getArguments().getSerializable("bookmark") == null) {
            getLoaderManager().initLoader(0, getArguments(), new BookmarkLoaderCallbacks());
        } else {
            getLoaderManager().initLoader(1, getArguments(), new BookmarkListLoaderCallbacks());
        }
    }

    void updateTitle() {
        titleView.setText(currentBookmark.toDisplayString(getActivity(), settings));
        // Loads only once onResume has set state 1. A load that finishes before resuming leaves
        // the loading to onResume, and one that finishes once state is 2 only refreshes the title,
        // keeping the edits.
        if (state == 1) {
            loadBookmark();
        }
    }

    private class BookmarkListLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Note>> {
        // Set here too: after a turn the kept loader is not created again.
        private TextLocation bookmark = (TextLocation) getArguments().getSerializable("bookmark");

        @Override
        public Loader<List<Note>> onCreateLoader(int id, Bundle args) {
            // Taken again from the bundle given here, which holds the fragment's own arguments.
            bookmark = (TextLocation)args.getSerializable("bookmark");
            return new NotesLoader(getActivity(), bookmark);
        }

        @Override
        public void onLoadFinished(
                Loader<List<Note>> loader,
                List<Note> data)
        {
            // An empty location gets a new note, so currentBookmark is never null here. The
            // loader's list itself is changed, and the new note is stored on save.
            if (data.isEmpty()) {
                data.add(new Note(bookmark));
            }

            bookmarks = data;
            // Only the first note at the location is edited; the others are saved back as loaded.
            currentBookmark = data.get(0);

            updateTitle();
        }

        @Override
        public void onLoaderReset(Loader<List<Note>> loader) {
        }
    }

    private class BookmarkLoaderCallbacks implements LoaderManager.LoaderCallbacks<Note> {
        @Override
        public Loader<Note> onCreateLoader(int id, Bundle args) {
            return new NoteLoader(getActivity(), args.getLong("id"));
        }

        @Override
        public void onLoadFinished(Loader<Note> loader, Note bookmark) {
            currentBookmark = bookmark;
            updateTitle();
        }

        @Override
        public void onLoaderReset(Loader<Note> loader) {
        }
    }

    public static final class ConfirmCancelDialogFragment extends DialogFragment {
        private void onConfirmClicked(
                final DialogInterface dialog,
                final int which)
        {
            // Only Yes closes the editor; No closes just this prompt and keeps the edits.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ((BookmarkDialogFragment)getTargetFragment()).dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DialogInterface.OnClickListener listener = (di, which) -> onConfirmClicked(di, which);

            final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.confirm_cancel_title)
                    .setMessage(R.string.confirm_cancel_message)
                    .setPositiveButton(R.string.confirm_cancel_yes, listener)
                    .setNegativeButton(R.string.confirm_cancel_no, listener)
                    .create();
            dialog.setOnShowListener(di -> {
                // Put custom font into the AlertDialog...
                final Typeface mainFont = FontLoader.load(Fonts.MAIN);
                ((TextView)dialog.findViewById(android.R.id.message))
                        .setTypeface(mainFont);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTypeface(mainFont);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTypeface(mainFont);

                // Set the appropriate layout direction.
                final Language language = AppPrefs.getAppLanguage();
                final int layoutDirection =
                        language.rightToLeft ? View.LAYOUT_DIRECTION_RTL
                                : View.LAYOUT_DIRECTION_LTR;
                final Window window = dialog.getWindow();
                if (window != null) {
                    window.getDecorView().setLayoutDirection(layoutDirection);
                }
            });

            return dialog;
        }
    }
}
