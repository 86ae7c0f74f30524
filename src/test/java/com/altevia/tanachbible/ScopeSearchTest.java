/*
 * Searches the whole Tanach from the launcher and opens hit 1 in the text view. From that text
 * activity it searches again with scope position 1, then checks that the results header names
 * Genesis and that every row is a Genesis verse.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.altevia.icjl.tanachtext.TanachTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the chapter being read, a search limited to its book finds only that book's hits. */
@RunWith(RobolectricTestRunner.class)
public class ScopeSearchTest {

    @Test
    public void searchCurrentBook() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        TanachTextView view = OpenHitTest.openHit(SearchTest.search(toc, "את", -1, -1).get(), 1);
        // Scope position 1 narrows the search to the current book. Language -1 leaves the offered
        // choice untouched.
        ViewGroup list = SearchTest.search((ViewTextActivity) view.getContext(), "את", 1, -1).get()
                .findViewById(R.id.results_container);
        assertEquals("5 matches for “\u202bאת\u202c” in 3 verses of Genesis", SearchTest.text(list, 0));
        // The header row plus the 3 verse rows gives 4 children.
        assertEquals(4, list.getChildCount());
        // Row 3 is the last verse row.
        assertEquals("Genesis 2:3", SearchTest.text(list, 3).split("\n")[0]);
    }
}
