/*
 * Deletes two notes by the two paths a row offers, each confirmed with the positive button of an
 * AlertDialog held in a DialogFragment. The row's delete button asks through a fragment tagged
 * "dialog" in the list fragment's child manager. The long-press menu asks through one tagged
 * "deleteNote" in the launcher's own manager. After each confirmation the test polls the adapter
 * until its rows match, because the list updates only after later work runs.
 */
package com.altevia.tanachbible;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.altevia.icjl.tanachbible.fragments.NoteListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A note is deleted from its row's button, or from its context menu through the launcher, each after asking. */
@RunWith(RobolectricTestRunner.class)
public class NoteDeleteTest {

    @Test
    public void deletesNotes() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        // Adds notes on Genesis 1:1 and 1:2. The first row holds "first", so deleting row 0 must
        // leave only "second".
        NoteListTest.addNote(0, 1, 1, "first");
        NoteListTest.addNote(0, 1, 2, "second");
        NoteListFragment list = NoteListTest.notesTab(toc);
        ListView listView = list.getListView();
        TestSupport.idleUntil(() -> listView.getChildCount() == 2);

        TestSupport.click(listView.getChildAt(0).findViewById(R.id.delete_note));
        confirm((DialogFragment) list.getChildFragmentManager().findFragmentByTag("dialog"));
        TestSupport.idleUntil(() -> NoteListTest.rows(list).equals(List.of("second")));

        listView.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        // Idling lets the menu choice add its confirmation fragment before the fragment is looked
        // up by tag.
        TestSupport.idle();
        confirm((DialogFragment) toc.getSupportFragmentManager().findFragmentByTag("deleteNote"));
        TestSupport.idleUntil(() -> NoteListTest.rows(list).isEmpty());
    }

    private static void confirm(DialogFragment ask) {
        TestSupport.click(((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
