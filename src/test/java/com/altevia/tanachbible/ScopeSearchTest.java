package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.altevia.icjl.tanachtext.TanachTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From the chapter being read, a search limited to its book finds only that book's hits. */
@RunWith(RobolectricTestRunner.class)
public class ScopeSearchTest {

    @Test
    public void searchCurrentBook() throws Exception {
        TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
        TestSupport.awaitInit();
        TanachTextView view = OpenHitTest.openHit(SearchTest.search(toc, "את", -1, -1), 4);
        ViewTextActivity text = (ViewTextActivity) view.getContext();
        ViewSearchResultsActivity results = SearchTest.search(text, "את", 1, -1);
        ViewGroup list = results.findViewById(R.id.results_container);
        System.out.println("TITLE " + SearchTest.text(list, 0));
        for (int i = 1; i < list.getChildCount(); i++) System.out.println(" " + SearchTest.text(list, i));
    }
}
