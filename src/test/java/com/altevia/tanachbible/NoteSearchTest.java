/*
 * Adds one note in pointed Hebrew and one in English, opens the search dialog from the notes tab,
 * and searches for the same Hebrew word without points. Only the Hebrew note should be listed, and
 * the search-term label must show the term as typed. The clear button must then bring back both
 * notes. The search dialog is found by the tag "dialog" in the list fragment's child fragment
 * manager.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.altevia.icjl.tanachbible.fragments.NoteListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A search within the notes finds pointed Hebrew by its plain letters, and clearing it lists all notes again. */
@RunWith(RobolectricTestRunner.class)
public class NoteSearchTest {

    @Test
    public void searchesNotes() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        // The stored text carries vowel points and the search term does not, while the English
        // note shares no letters with the term. So exactly one row must remain.
        NoteListTest.addNote(0, 1, 1, "בְּרֵאשִׁית בָּרָא");
        NoteListTest.addNote(0, 1, 2, "the earth was void");
        NoteListFragment list = NoteListTest.notesTab(toc);
        TestSupport.idleUntil(() -> NoteListTest.rows(list).size() == 2);

        TestSupport.click(list.getView().findViewById(R.id.search_button));
        AlertDialog search = (AlertDialog) ((DialogFragment) list.getChildFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) search.findViewById(R.id.search_input)).setText("בראשית");
        TestSupport.click(search.getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.idleUntil(() -> NoteListTest.rows(list).equals(List.of("בְּרֵאשִׁית בָּרָא")));
        // The label repeats the term exactly as entered, without points.
        assertEquals("בראשית", list.getView().<TextView>findViewById(R.id.search_term_text).getText().toString());

        TestSupport.click(list.getView().findViewById(R.id.clear_search_button));
        // Clearing is checked by the count alone: both notes back in the adapter.
        TestSupport.idleUntil(() -> NoteListTest.rows(list).size() == 2);
    }
}
