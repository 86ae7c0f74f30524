/*
 * The base of the activities that can search. It applies the saved app language before the
 * superclass builds the screen, recreates the activity on restart when the language has changed
 * meanwhile, and inflates the shared menu. A search runs in a headless SearchTaskFragment kept
 * under a tag, with a cancellable progress dialog shown beside it. When the search completes, the
 * result goes into HistoryManager as a SearchHit and activities that are not text screens open the
 * results screen. Cancelling the dialog cancels the task.
 */
package com.altevia.tanachbible;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.altevia.icjl.tanachbible.fragments.AboutDialogFragment;
import com.altevia.icjl.tanachbible.fragments.CancelDialogFragment;
import com.altevia.icjl.tanachbible.fragments.SearchSpecFragment;
import com.altevia.icjl.tanachbible.fragments.SearchTaskFragment;
import com.altevia.icjl.tanachbible.model.SearchHit;
import com.altevia.icjl.tanachbible.model.SearchQuery;
import com.altevia.icjl.tanachbible.model.Segment;
import com.altevia.icjl.tanachtext.ViewSpec;

/**
 * The base class for the activities that offer a search of the text and the menu items they share.
 */
public abstract class BaseSearchActivity extends AppCompatActivity implements Scheduler,
        SearchSpecFragment.OnSearchSpecListener, SearchTaskFragment.OnSearchResultListener,
        CancelDialogFragment.OnDialogCancelListener {

    private static final String SEARCH_TASK = "searchTask";
    private static final String SEARCH_PROGRESS = "searchProgress";

    /**
     * The language this activity was created in, checked again in onRestart.
     */
    private Language language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        language = AppPrefs.getAppLanguage();
        // Set before super.onCreate so that views inflated from then on use the chosen locale.
        App.setAppLanguage(this, language);
        super.onCreate(savedInstanceState);
        SystemData.initialize(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The settings may have switched the app language while this screen was behind them
        if (AppPrefs.getAppLanguage() != language) {
            recreate();
        }
    }

    /**
     * @return The text being read, which a search may be limited to, or null.
     */
    protected ViewSpec getCurrentText() {
        // Subclasses return the text on screen so the search dialog can offer to limit the search
        // to it.
        return null;
    }

    @Override
    public void post(Runnable r) {
        // Scheduled work is handed to SystemData.whenInitialized instead of being run here.
        SystemData.whenInitialized(r);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_search) {
            SearchSpecFragment.newInstance(getCurrentText()).show(getSupportFragmentManager(), "searchSpec");
        } else if (id == R.id.menu_settings) {
            startActivity(new Intent(this, PrefsActivity.class));
        } else if (id == R.id.menu_help) {
            startActivity(new Intent(this, HelpTopicsActivity.class));
        } else if (id == R.id.menu_about) {
            new AboutDialogFragment().show(getSupportFragmentManager(), "about");
        } else {
            // Items not handled here go to the superclass; the handled ones return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onSearchSpecSelected(SearchQuery query) {
        FragmentManager manager = getSupportFragmentManager();
        // An existing task fragment, for example one kept across a configuration change, is reused
        // instead of a second one being started.
        SearchTaskFragment task = (SearchTaskFragment) manager.findFragmentByTag(SEARCH_TASK);
        if (task == null) {
            task = new SearchTaskFragment();
            // commitNow adds the fragment at once, so it is attached before startSearch runs.
            manager.beginTransaction().add(task, SEARCH_TASK).commitNow();
        }
        new CancelDialogFragment().show(manager, SEARCH_PROGRESS);
        task.startSearch(query);
    }

    @Override
    public void onSearchComplete(Segment response) {
        // The dialog may already be gone; dismissAllowingStateLoss also works after the state has
        // been saved.
        DialogFragment progress = (DialogFragment) getSupportFragmentManager().findFragmentByTag(SEARCH_PROGRESS);
        if (progress != null) {
            progress.dismissAllowingStateLoss();
        }
        // A null response records nothing and opens no screen.
        if (response != null) {
            SearchHit hit = new SearchHit();
            hit.segment = response;
            HistoryManager.add(hit);
            // A text activity follows the history by itself
            if (!(this instanceof BaseBibleActivity)) {
                startActivity(new Intent(this, ViewSearchResultsActivity.class));
            }
        }
    }

    @Override
    public void onDialogCancelled() {
        // Nothing happens if no task fragment is present.
        SearchTaskFragment task = (SearchTaskFragment) getSupportFragmentManager().findFragmentByTag(SEARCH_TASK);
        if (task != null) {
            task.cancelSearch();
        }
    }
}
