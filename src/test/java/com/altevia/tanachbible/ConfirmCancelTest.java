/*
 * Opens the note editor on a chapter's text fragment twice, with the notes item marked paid.
 * Cancelling with no edits closes the editor and adds no confirmation fragment. After typing,
 * cancel leaves the editor showing and adds a fragment tagged "cancel", whose positive button
 * closes the editor and removes the "editNotes" fragment.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;
import com.altevia.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cancel leaves an untouched editor at once, but asks before it drops unsaved text. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmCancelTest {

    @Test
    public void asksBeforeDroppingUnsavedText() throws Exception {
        Fragment text = TextSteps.openText(new ViewSpec(ReadingDivision.CHAPTER, 0, 0));
        Store.markPaid("inv:notes");
        Dialog untouched = TextSteps.editNote(text);
        TestSupport.click(untouched.findViewById(R.id.cancel_button));
        assertFalse(untouched.isShowing());
        // No question is asked when nothing was typed.
        assertNull(text.getChildFragmentManager().findFragmentByTag("cancel"));

        Dialog editor = TextSteps.editNote(text);
        ((EditText) editor.findViewById(R.id.bookmark_input)).setText("Unsaved");
        TestSupport.click(editor.findViewById(R.id.cancel_button));
        // With unsaved text, cancel only asks; the editor stays open until the question is
        // answered.
        assertTrue(editor.isShowing());
        AlertDialog ask = (AlertDialog) ((DialogFragment) text.getChildFragmentManager().findFragmentByTag("cancel")).getDialog();
        TestSupport.click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(editor.isShowing());
        assertNull(text.getChildFragmentManager().findFragmentByTag("editNotes"));
    }
}
