package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;
import com.altevia.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A saved note opens again in the editor, where its edits are undone and redone before it is saved. */
@RunWith(RobolectricTestRunner.class)
public class EditNoteUndoTest {

    @Test
    public void editsNoteWithUndoAndRedo() throws Exception {
        Fragment text = TextSteps.openText(new ViewSpec(ReadingDivision.CHAPTER, 0, 0));
        Store.markPaid("inv:notes");
        Dialog editor = TextSteps.editNote(text);
        ((EditText) editor.findViewById(R.id.bookmark_input)).setText("Light");
        TestSupport.click(editor.findViewById(R.id.save_button));
        TestSupport.idleUntil(() -> !editor.isShowing());

        Dialog again = TextSteps.editNote(text);
        EditText input = again.findViewById(R.id.bookmark_input);
        View undo = again.findViewById(R.id.prev_button);
        View redo = again.findViewById(R.id.next_button);
        assertEquals("Light", input.getText().toString());
        assertFalse(undo.isEnabled());
        input.setText("Light was good");
        input.setText("Light was very good");
        TestSupport.click(undo);
        TestSupport.click(undo);
        assertEquals("Light", input.getText().toString());
        assertFalse(again.findViewById(R.id.save_button).isEnabled());
        TestSupport.click(redo);
        assertEquals("Light was good", input.getText().toString());
        assertTrue(redo.isEnabled());
        TestSupport.click(again.findViewById(R.id.save_button));

        TestSupport.idleUntil(() -> !again.isShowing());
        assertEquals("Light was good", TextSteps.editNote(text).<EditText>findViewById(R.id.bookmark_input).getText().toString());
    }
}
