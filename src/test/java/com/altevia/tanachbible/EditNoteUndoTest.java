/*
 * Runs one editor session after another on a chapter's text fragment, with the notes item paid.
 * First an editor is shown directly, the activity is recreated before its note loads, and the test
 * waits for the restored dialog to finish loading before cancelling it. Then a note is typed and
 * saved, reopened with undo disabled, edited twice, kept across pause and resume, undone twice
 * back to the saved text, redone once and saved, and a last opening shows the redone text.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewAnimator;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.altevia.icjl.tanachbible.fragments.BookmarkDialogFragment;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TextLocation;
import com.altevia.icjl.tanachtext.ViewSpec;
import com.altevia.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A saved note opens again in the editor, where its edits are undone and redone before it is saved; the editor
 * survives a turn before its note loads, and keeps its edits when the app is left and resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class EditNoteUndoTest {

    @Test
    public void editsNoteWithUndoAndRedo() throws Exception {
        ActivityController<ViewTextActivity> screen = TextSteps.open(new ViewSpec(ReadingDivision.CHAPTER, 0, 0), null);
        Store.markPaid("inv:notes");
        // Turned before its note has loaded, the editor comes back and loads it
        BookmarkDialogFragment.newInstance(TextLocation.of(0, 1, 1, ReadingDivision.CHAPTER.ordinal(), 0, 0, 0), -1L)
                .showNow(TextSteps.text(screen.get()).getChildFragmentManager(), "editNotes");
        // showNow commits at once, so the editor already exists when the activity is recreated.
        screen.recreate();
        Fragment text = TextSteps.text(screen.get());
        Dialog turned = ((DialogFragment) text.getChildFragmentManager().findFragmentByTag("editNotes")).getDialog();
        // The test waits for the load animator to reach child 0, rather than idling once, because
        // the note loads after recreation.
        TestSupport.idleUntil(() -> ((ViewAnimator) turned.findViewById(R.id.load_animator)).getDisplayedChild() == 0);
        TestSupport.click(turned.findViewById(R.id.cancel_button));

        Dialog editor = TextSteps.editNote(text);
        ((EditText) editor.findViewById(R.id.bookmark_input)).setText("Light");
        TestSupport.click(editor.findViewById(R.id.save_button));
        // Saving finishes later and the dialog closes only then, so the test waits for it.
        TestSupport.idleUntil(() -> !editor.isShowing());

        Dialog again = TextSteps.editNote(text);
        EditText input = again.findViewById(R.id.bookmark_input);
        View undo = again.findViewById(R.id.prev_button);
        View redo = again.findViewById(R.id.next_button);
        assertEquals("Light", input.getText().toString());
        // A freshly opened note has no edits yet, so undo starts disabled.
        assertFalse(undo.isEnabled());
        input.setText("Light was good");
        // Each setText is one undo step.
        input.setText("Light was very good");
        // Leaving the app and coming back keeps the edits
        screen.pause().resume();
        assertEquals("Light was very good", input.getText().toString());
        TestSupport.click(undo);
        TestSupport.click(undo);
        // Two undos step back from "Light was very good" past "Light was good" to the saved
        // "Light".
        assertEquals("Light", input.getText().toString());
        // Back at the saved text, save is disabled.
        assertFalse(again.findViewById(R.id.save_button).isEnabled());
        TestSupport.click(redo);
        assertEquals("Light was good", input.getText().toString());
        // After one redo, "Light was very good" is still ahead, so redo stays enabled.
        assertTrue(redo.isEnabled());
        TestSupport.click(again.findViewById(R.id.save_button));

        TestSupport.idleUntil(() -> !again.isShowing());
        // The reopened note holds the redone text that was saved, not the last text typed.
        assertEquals("Light was good", TextSteps.editNote(text).<EditText>findViewById(R.id.bookmark_input).getText().toString());
    }
}
