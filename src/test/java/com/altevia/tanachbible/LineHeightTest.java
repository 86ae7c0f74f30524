/*
 * Checks that raising the font-size preference to its maximum resizes two things in the search
 * results: the summary line in row 0 and the result text inside row 1. The results activity is
 * paused and stopped while the preference screen is open and then restarted. The sizes are read
 * only after it resumes.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The "line height" setting (pref_key_font_size) is the search results' text size. */
@RunWith(RobolectricTestRunner.class)
public class LineHeightTest {

    @Test
    public void dialogSizeReachesSearchResults() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        ActivityController<ViewSearchResultsActivity> results = SearchTest.search(toc, "בראשית", -1, -1);
        ViewGroup container = results.get().findViewById(R.id.results_container);

        PrefsActivity prefs = TextSizeTest.setToMaximum(results.get(), R.string.pref_key_font_size);
        // Pauses and stops the results, closes the preferences, then restarts the results, in the
        // order a user leaving and coming back would cause.
        results.pause().stop();
        prefs.finish();
        results.restart().start().resume();

        // The maximum is read as whole pixels from the dimension resource and compared with zero
        // tolerance, so the text size must match it exactly.
        float max = prefs.getResources().getDimensionPixelSize(R.dimen.maxLineHeight);
        assertEquals(max, ((TextView) container.getChildAt(0)).getTextSize(), 0);
        assertEquals(max, ((TextView) container.getChildAt(1).findViewById(R.id.result_text)).getTextSize(), 0);
    }
}
