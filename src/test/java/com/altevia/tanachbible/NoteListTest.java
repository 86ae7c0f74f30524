/*
 * Covers the launcher's notes tab from stored note to screen. addNote saves through NoteDatabase,
 * then waits for an id and a later clock tick. notesTab selects tab 3 and returns the fragment in
 * the content area, and rows reads note texts from the adapter. The test edits the first note
 * through its row's editor and switches sort tabs, checking each order. It then leaves the tab and
 * returns, to check that both the order and the selected sort tab are kept.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.bible.text.VerseId;
import com.altevia.icjl.tanachbible.fragments.NoteListFragment;
import com.altevia.icjl.tanachbible.notes.Note;
import com.altevia.icjl.tanachbible.notes.NoteDatabase;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The launcher's notes tab opens a note by its row, lists the notes, with their verses, in each order and keeps the order chosen. */
@RunWith(RobolectricTestRunner.class)
public class NoteListTest {

    @Test
    public void listsNotesInEachOrder() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        addNote(0, 1, 2, "alpha");
        addNote(0, 2, 1, "beta");
        addNote(1, 1, 1, "gamma");
        NoteListFragment list = notesTab(toc);
        TestSupport.idleUntil(() -> rows(list).equals(List.of("alpha", "beta", "gamma")));
        ListView listView = list.getListView();
        // The adapter can fill before the ListView has laid out its rows, so the child count is
        // awaited separately before getChildAt is used.
        TestSupport.idleUntil(() -> listView.getChildCount() == 3);
        // Book 0, chapter 1, verse 2 shows as "Genesis 1:2". Books are counted from 0 here, while
        // chapters and verses are counted from 1.
        assertEquals("Genesis 1:2", listView.getChildAt(0).<TextView>findViewById(R.id.location_text).getText().toString());

        listView.performItemClick(listView.getChildAt(0), 0, listView.getItemIdAtPosition(0));
        TestSupport.idle();
        // The editor is a DialogFragment tagged "editNotes" in the launcher's manager, not in the
        // list's child manager.
        Dialog editor = ((DialogFragment) toc.getSupportFragmentManager().findFragmentByTag("editNotes")).getDialog();
        EditText input = editor.findViewById(R.id.bookmark_input);
        // Polls until the field shows the stored text before replacing it, so the new text is not
        // overwritten by a later fill.
        TestSupport.idleUntil(() -> input.getText().toString().equals("alpha"));
        input.setText("alpha2");
        TestSupport.click(editor.findViewById(R.id.save_button));

        TabLayout sort = list.getView().findViewById(R.id.sort_options);
        sort.getTabAt(1).select();
        // Sort tab 1 lists the three notes in the reverse of the first order.
        TestSupport.idleUntil(() -> rows(list).equals(List.of("gamma", "beta", "alpha2")));
        sort.getTabAt(2).select();
        // Sort tab 2 puts the latest update first. alpha2 was saved last, and gamma was added
        // after beta, which gives alpha2, gamma, beta. This depends on addNote keeping every
        // update time distinct.
        TestSupport.idleUntil(() -> rows(list).equals(List.of("alpha2", "gamma", "beta")));

        ((TabLayout) toc.findViewById(R.id.toc_tabs)).getTabAt(0).select();
        // Going to tab 0 and back yields the notes fragment again, which must still select sort
        // tab 2 and show its order.
        NoteListFragment again = notesTab(toc);
        TestSupport.idleUntil(() -> rows(again).equals(List.of("alpha2", "gamma", "beta")));
        assertEquals(2, again.getView().<TabLayout>findViewById(R.id.sort_options).getSelectedTabPosition());
    }

    /** Saves a note on a verse as the editor does, then waits for the clock to move on, so no two notes share a time. */
    static void addNote(int book, int chapter, int verse, String text) throws InterruptedException {
        Note note = new Note(new VerseId(book, chapter, verse));
        note.setText(text);
        NoteDatabase.saveNoteAsync(note);
        // A saved note gets a non-negative id, so polling for one waits until the asynchronous
        // save has finished.
        TestSupport.idleUntil(() -> note.getId() >= 0);
        // If the note was updated at 1000 ms, this loop sleeps in 1 ms steps until the clock reads
        // at least 1001.
        while (System.currentTimeMillis() <= note.getUpdated()) {
            Thread.sleep(1);
        }
    }

    /**
     * Tab 3 is the notes tab. The cast assumes the selection has replaced R.id.toc_content by the
     * time idle returns.
     */
    static NoteListFragment notesTab(TocActivity toc) {
        ((TabLayout) toc.findViewById(R.id.toc_tabs)).getTabAt(3).select();
        TestSupport.idle();
        return (NoteListFragment) toc.getSupportFragmentManager().findFragmentById(R.id.toc_content);
    }

    /**
     * Reads texts from the adapter rather than from views, so rows can be compared before the
     * ListView lays them out. Each item must be a Note.
     */
    static List<String> rows(NoteListFragment list) {
        ListAdapter adapter = list.getListAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((Note) adapter.getItem(i)).getText());
        }
        return texts;
    }
}
