/*
 * Provides search helpers that other tests reuse. They open the search dialog from the menu, set
 * the scope and language spinners, submit a query and build the started results activity. They
 * also read a results row back as text. The whole-Tanach test uses them with a page size of 4 and
 * checks the count header, the first hit and its highlights. It then waits for the page buttons
 * and moves to page 2.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Search a word over the whole Tanach from the launcher, see the hits highlighted, page through them. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchWholeTanachAndPage() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        // The page size is stored as a string. It is committed before the search, so the results
        // screen finds it set.
        PreferenceManager.getDefaultSharedPreferences(toc).edit()
                .putString(toc.getString(R.string.pref_key_page_size), "4").commit();
        ViewSearchResultsActivity results = search(toc, "את", -1, -1).get();
        ViewGroup list = results.findViewById(R.id.results_container);
        // Row 0 is the header and hits start at row 1. Whether pages count the 12 matches or the 9
        // verses, 4 per page rounds up to 3 pages.
        assertTrue(text(list, 0).startsWith("12 matches for “\u202bאת\u202c” in 9 verses of the whole Tanach\nPage 1 of 3"));
        assertEquals("Genesis 1:1", text(list, 1).split("\n")[0]);
        // Genesis 1:1 has two highlighted matches, so two BackgroundColorSpans must cover the
        // first 100 characters of its text.
        assertEquals(2, ((Spanned) ((TextView) list.getChildAt(1).findViewById(R.id.result_text)).getText())
                .getSpans(0, 99, BackgroundColorSpan.class).length);

        ViewGroup pages = results.findViewById(R.id.page_navigation);
        // The page buttons appear after the list, so the test waits for all three. Child 1 is the
        // button for page 2.
        TestSupport.idleUntil(() -> pages.getChildCount() == 3);
        pages.getChildAt(1).performClick();
        assertTrue(text(list, 0).endsWith("Page 2 of 3"));
        assertEquals("Joshua 1:2", text(list, 1).split("\n")[0]);
    }

    /** Searches from the activity's search dialog, in the given scope and language positions (-1: as offered). */
    static ActivityController<ViewSearchResultsActivity> search(FragmentActivity activity, String query, int scope,
            int language) throws Exception {
        DialogFragment spec = openSearch(activity);
        // The spinners are set before the query is submitted, because submitting starts the
        // search. A negative position leaves a spinner as it is.
        if (scope >= 0) ((Spinner) spec.getDialog().findViewById(R.id.search_scope)).setSelection(scope);
        if (language >= 0) ((Spinner) spec.getDialog().findViewById(R.id.search_language)).setSelection(language);
        ((SearchView) spec.getDialog().findViewById(R.id.search_view)).setQuery(query, true);
        // peekNextStartedActivity only looks at the intent. getNextStartedActivity then takes it
        // to build the results activity.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ActivityController<ViewSearchResultsActivity> results = Robolectric.buildActivity(
                ViewSearchResultsActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The helper returns only once the header row has text, so callers can read results
        // straight away.
        TestSupport.idleUntil(() -> !text(results.get().findViewById(R.id.results_container), 0).isEmpty());
        return results;
    }

    static DialogFragment openSearch(FragmentActivity activity) throws Exception {
        // The fragment is added first and its Dialog is created later. The helper waits for the
        // tag, then for a showing dialog, before anything reads its views.
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("searchSpec") != null);
        DialogFragment spec = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("searchSpec");
        TestSupport.idleUntil(() -> spec.getDialog() != null && spec.getDialog().isShowing());
        return spec;
    }

    /** The texts of the visible TextViews of the results list's row, one a line. */
    static String text(ViewGroup list, int row) {
        StringBuilder sb = new StringBuilder();
        collect(list.getChildAt(row), sb);
        // trim drops the newline after the last text.
        return sb.toString().trim();
    }

    private static void collect(android.view.View v, StringBuilder sb) {
        // An invisible view is skipped together with all its children. Visible TextViews are
        // appended depth-first, each followed by a newline.
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
