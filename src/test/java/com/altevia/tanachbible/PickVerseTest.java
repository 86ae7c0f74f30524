/*
 * Browses the launcher's table of contents to Genesis, long-presses chapter 1 and uses the
 * verse-picking dialog tagged "pickVerse". Its list must hold 5 entries. Clicking position 2 must
 * start an activity whose "bookmark" extra is a TextLocation at verse 3. Each click is followed by
 * a main-looper idle, so the next view or fragment exists before it is looked up.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.altevia.icjl.tanachtext.TextLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Long-press a chapter, pick a verse, and the chapter opens at that verse. */
@RunWith(RobolectricTestRunner.class)
public class PickVerseTest {

    @Test
    public void opensAtVerse() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        View root = toc.findViewById(R.id.toc_content);
        BrowseTocTest.find(root, "Genesis").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BrowseTocTest.find(root, "1").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) toc.getSupportFragmentManager().findFragmentByTag("pickVerse");
        ListView verses = dialog.getDialog().findViewById(R.id.verseList);
        assertEquals(5, verses.getAdapter().getCount());
        // List positions are counted from 0 and verses from 1, so position 2 must open verse 3.
        verses.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(toc).getNextStartedActivity();
        TextLocation at = (TextLocation) next.getSerializableExtra("bookmark");
        assertEquals(3, at.verse);
    }
}
