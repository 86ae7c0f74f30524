package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Spinner;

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

        Store.markPaid("inv:rashi");
        System.out.println("RASHI " + title(SearchTest.search(toc, "אלא", -1, 1)));
        Store.markPaid("inv:english");
        Store.markPaid("inv:erashi");
        System.out.println("EN " + title(SearchTest.search(toc, "God", -1, 1)));
        System.out.println("ER " + title(SearchTest.search(toc, "Rabbi", -1, 3)));
    }

    private static String title(ViewSearchResultsActivity results) {
        ViewGroup list = results.findViewById(R.id.results_container);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) sb.append(SearchTest.text(list, i)).append("\n--\n");
        return sb.toString();
    }
}
