/*
 * Checks how purchases change search. Before any purchase, the search dialog's language spinner
 * has one entry. After Rashi is marked paid, the searches return Rashi matches: two
 * background-marked hits in one snippet with whole words around them, and a hit that spans a
 * heading and its comment, marked to its end. Once English and English Rashi are also paid, a
 * search for an English word counts matches in Rashi.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.altevia.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rashi and English Rashi are offered for search only once paid, and then search their own text. */
@RunWith(RobolectricTestRunner.class)
public class PaidSearchTest {

    @Test
    public void paidLanguages() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        DialogFragment spec = SearchTest.openSearch(toc);
        // With nothing paid, the spinner offers exactly one search language.
        assertEquals(1, ((Spinner) spec.getDialog().findViewById(R.id.search_language)).getCount());
        // Dismisses the dialog and idles the looper so the dialog is gone before the next search
        // starts.
        spec.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        Store.markPaid("inv:rashi");
        ViewGroup list = SearchTest.search(toc, "אלא", -1, 1).get().findViewById(R.id.results_container);
        assertEquals("2 matches for “\u202bאלא\u202c” in Rashi on one verse of the whole Tanach", SearchTest.text(list, 0));
        CharSequence snippet = ((TextView) list.getChildAt(1).findViewById(R.id.result_text)).getText();
        assertEquals(2, ((Spanned) snippet).getSpans(0, 999, BackgroundColorSpan.class).length);
        // The snippet shows whole words around the hits
        assertTrue(snippet.toString(), snippet.toString().contains(" את התורה אלא "));
        list = SearchTest.search(toc, "בראשית אמר רבי", -1, 1).get().findViewById(R.id.results_container);
        Spanned hit = (Spanned) ((TextView) list.getChildAt(1).findViewById(R.id.result_text)).getText();
        // A hit that runs from a Rashi heading into its comment is marked to the end of the hit
        BackgroundColorSpan[] marks = hit.getSpans(0, hit.length(), BackgroundColorSpan.class);
        // marks[1] is the second highlight in the snippet, which must cover the two words after
        // the heading word, up to the hit's end.
        assertEquals("אמר רבי", hit.subSequence(hit.getSpanStart(marks[1]), hit.getSpanEnd(marks[1])).toString());
        Store.markPaid("inv:english");
        Store.markPaid("inv:erashi");
        // The English search finds two matches spread over 2 verses, where the Hebrew search found
        // two matches on one verse.
        assertEquals("2 matches for “Rabbi” in Rashi on 2 verses of the whole Tanach",
                SearchTest.text(SearchTest.search(toc, "Rabbi", -1, 3).get().findViewById(R.id.results_container), 0));
    }
}
