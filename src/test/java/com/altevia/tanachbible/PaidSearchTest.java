package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rashi, English and English Rashi are offered for search only once paid, and then search their own text. */
@RunWith(RobolectricTestRunner.class)
public class PaidSearchTest {

    @Test
    public void paidLanguages() throws Exception {
        TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
        TestSupport.awaitInit();
        DialogFragment spec = SearchTest.openSearch(toc);
        assertEquals(1, ((Spinner) spec.getDialog().findViewById(R.id.search_language)).getCount());
        spec.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        Store.markPaid("inv:rashi");
        ViewGroup list = SearchTest.search(toc, "אלא", -1, 1).findViewById(R.id.results_container);
        assertEquals("2 matches for “\u202bאלא\u202c” in Rashi on one verse of the whole Tanach", SearchTest.text(list, 0));
        assertEquals(2, ((Spanned) ((TextView) list.getChildAt(1).findViewById(R.id.result_text)).getText())
                .getSpans(0, 999, BackgroundColorSpan.class).length);
        Store.markPaid("inv:english");
        Store.markPaid("inv:erashi");
        assertEquals("9 matches for “God” in 7 verses of the whole Tanach", title(SearchTest.search(toc, "God", -1, 1)));
        assertEquals("2 matches for “Rabbi” in Rashi on 2 verses of the whole Tanach",
                title(SearchTest.search(toc, "Rabbi", -1, 3)));
    }

    private static String title(ViewSearchResultsActivity results) {
        return SearchTest.text(results.findViewById(R.id.results_container), 0);
    }
}
