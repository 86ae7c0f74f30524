/*
 * Drives bookmarks across two screens: taps in the text view add two bookmarks, then the contents
 * screen's third tab lists them. The expected orders follow from the order of adding: by date the
 * second one added comes first, in Tanach order the first one added does. Opening a row must
 * launch the text with a bookmark extra whose first English line matches, and confirming the
 * remove dialog must drop one row.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TextLocation;
import com.altevia.icjl.tanachtext.ViewSpec;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Add two bookmarks from the text view, list them in both orders, open one, remove one. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    @Test
    public void bookmarks() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        ActivityController<ViewTextActivity> text = TextSteps.open(toc, new ViewSpec(ReadingDivision.CHAPTER, 0, 0), null);

        // Tap down the page and bookmark the first two verses hit
        View textView = TextSteps.textView(text.get());
        List<String> added = new ArrayList<>();
        // Taps every 10 pixels down the view at x 100 until two different verses are bookmarked or
        // the view's height is passed; a tap that opens no popup is skipped and a verse already
        // bookmarked is not added again.
        for (int y = 0; added.size() < 2 && y < textView.getHeight(); y += 10) {
            PopupWindow popup = TextSteps.tapAt(textView, 100, y);
            if (popup == null) continue;
            String verse = ((TextView) popup.getContentView().findViewById(R.id.line0)).getText().toString();
            if (!added.contains(verse)) {
                TestSupport.click(popup.getContentView().findViewById(R.id.bookmark_box));
                added.add(verse);
            }
            // Each popup is dismissed so the next tap opens a fresh one.
            popup.dismiss();
        }
        text.pause().stop().destroy();

        ((TabLayout) toc.findViewById(R.id.toc_tabs)).getTabAt(2).select();
        TestSupport.idle();
        View root = toc.findViewById(R.id.toc_content);
        ListView list = toc.findViewById(android.R.id.list);
        // The list starts in date order, newest first, so the second verse added heads it.
        assertEquals(List.of(added.get(1), added.get(0)), rows(list));
        BrowseTocTest.find(root, toc.getString(R.string.sort_tanach)).performClick();
        TestSupport.idle();
        // Verses were tapped from the top down, so Tanach order matches the order of adding, and
        // the choice is kept as a preference.
        assertEquals(added, rows(list));
        assertFalse(AppPrefs.isBookmarksByDate());
        BrowseTocTest.find(root, toc.getString(R.string.lbl_by_date)).performClick();
        TestSupport.idle();
        assertEquals(List.of(added.get(1), added.get(0)), rows(list));

        // In date order row 1 is the first bookmark added, so its location must come back in the
        // started intent.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(toc).getNextStartedActivity();
        TextLocation at = (TextLocation) open.getSerializableExtra("bookmark");
        assertEquals(added.get(0), at.getLines(toc, Language.ENGLISH)[0]);

        // Row 0 is the newer bookmark; confirming its removal leaves only the first one added.
        list.getChildAt(0).findViewById(R.id.remove_bookmark_button).performClick();
        TestSupport.idle();
        DialogFragment remove = (DialogFragment) toc.getSupportFragmentManager().findFragmentByTag("dialog");
        remove.getDialog().findViewById(R.id.dialog_confirm).performClick();
        TestSupport.idle();
        assertEquals(List.of(added.get(0)), rows(list));
    }

    /**
     * Reads the location text of each row that exists as a child view of the list.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.location_text)).getText().toString());
        }
        return rows;
    }
}
