/*
 * Hosts one search-results fragment under the tag "results" and keeps it in step with the history.
 * setupView reuses the fragment the fragment manager restored, or adds a new one, and refreshView
 * redraws it only when the current history entry is a search hit. A page change rewrites the hit's
 * index from the page-size preference, and tapping a result pushes a chapter view entry onto the
 * history.
 */
package com.altevia.tanachbible;

import android.view.View;

import androidx.preference.PreferenceManager;

import com.altevia.icjl.tanachbible.fragments.SearchResultsFragment;
import com.altevia.icjl.tanachbible.model.SearchHit;
import com.altevia.icjl.tanachbible.model.VerseRef;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

/**
 * Shows the results of the search that is the current history entry.
 */
public class ViewSearchResultsActivity extends BaseBibleActivity
        implements SearchResultsFragment.PageSelectionListener {

    private SearchResultsFragment resultsFragment;

    @Override
    protected void setupView() {
        // Looking the fragment up by tag first keeps a recreated activity from stacking a second
        // copy over the restored one.
        resultsFragment = (SearchResultsFragment) getSupportFragmentManager().findFragmentByTag("results");
        if (resultsFragment == null) {
            resultsFragment = new SearchResultsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, resultsFragment, "results").commit();
        }
    }

    @Override
    protected void refreshView() {
        // Any other kind of current entry leaves the results as they were.
        if (HistoryManager.current() instanceof SearchHit) {
            resultsFragment.refreshResults();
        }
    }

    @Override
    public void onPageSelected(int newPage) {
        String pageSize = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.pref_key_page_size), "20");
        ((SearchHit) HistoryManager.current()).index = newPage * Integer.parseInt(pageSize);
        resultsFragment.refreshResults();
    }

    /**
     * Opens the result whose row was tapped (android:onClick of search_result_item) at its verse.
     */
    public void onResultClick(View row) {
        SearchHit hit = (SearchHit) HistoryManager.current();
        // The row's tag must be an Integer position in the hit segment's verse list.
        VerseRef ref = hit.segment.verses.get((Integer) row.getTag());
        // onHistoryChanged opens the text view
        HistoryManager.add(new ViewSpec(ReadingDivision.CHAPTER, hit.segment.scope, ref, ref.book, ref.chapter - 1));
    }
}
