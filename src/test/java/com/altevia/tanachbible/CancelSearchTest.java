/*
 * Holds every AsyncTask the search starts in a list instead of running it, so the progress dialog
 * can be cancelled while the search has not yet run. After cancelling, the held tasks are run and
 * the main looper is drained, and the test expects no progress fragment, no history entry and no
 * started activity.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.SearchView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Cancelling the progress dialog stops the search: no results, no history entry. */
@RunWith(RobolectricTestRunner.class)
public class CancelSearchTest {

    @Test
    public void cancelSearch() throws Exception {
        List<Runnable> searches = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(searches::add);   // the search waits until the test lets it run
        TocActivity toc = TestSupport.launch().get();
        DialogFragment spec = SearchTest.openSearch(toc);
        ((SearchView) spec.getDialog().findViewById(R.id.search_view)).setQuery("את", true);
        // The progress dialog is added through a fragment transaction, so the test idles until it
        // appears.
        TestSupport.idleUntil(() -> toc.getSupportFragmentManager().findFragmentByTag("searchProgress") != null);
        DialogFragment progress = (DialogFragment) toc.getSupportFragmentManager().findFragmentByTag("searchProgress");
        ((AlertDialog) progress.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Running the held work only after the cancel checks that a search finishing late adds no
        // history entry and opens no results.
        searches.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toc.getSupportFragmentManager().findFragmentByTag("searchProgress"));
        assertNull(HistoryManager.current());
        assertNull(shadowOf(toc).getNextStartedActivity());
    }
}
