/*
 * Submits queries through the launcher's search dialog. One query has no Hebrew letters and is
 * rejected with a toast while the dialog stays open. The other is absent from the text and leads
 * to a results screen with a no-match header.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SearchView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A query without letters is refused; a word not in the text gives the no-hits title. */
@RunWith(RobolectricTestRunner.class)
public class SearchRefusedTest {

    @Test
    public void noLetters() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        DialogFragment spec = SearchTest.openSearch(toc);
        ((SearchView) spec.getDialog().findViewById(R.id.search_view)).setQuery("123", true);
        assertEquals("The search text has characters that are not in the Hebrew text.", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal, so the query can be corrected.
        assertTrue(spec.getDialog().isShowing());
    }

    @Test
    public void notInText() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        ViewSearchResultsActivity results = SearchTest.search(toc, "זזז", -1, -1).get();
        assertEquals("No matches for “\u202bזזז\u202c” in the whole Tanach",
                SearchTest.text(results.findViewById(R.id.results_container), 0));
    }
}
