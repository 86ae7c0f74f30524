package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The "line height" setting (pref_key_font_size) is the search results' text size. */
@RunWith(RobolectricTestRunner.class)
public class LineHeightTest {

    @Test
    public void dialogSizeReachesSearchResults() throws Exception {
        TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
        TestSupport.awaitInit();
        DialogFragment spec = SearchTest.openSearch(toc);
        ((SearchView) spec.getDialog().findViewById(R.id.search_view)).setQuery("בראשית", true);
        TestSupport.idleUntil(() -> shadowOf(toc).peekNextStartedActivity() != null);
        ActivityController<ViewSearchResultsActivity> results = Robolectric.buildActivity(
                ViewSearchResultsActivity.class, shadowOf(toc).getNextStartedActivity()).setup();
        ViewGroup container = results.get().findViewById(R.id.results_container);
        TestSupport.idleUntil(() -> container.getChildCount() > 1);

        shadowOf(results.get()).clickMenuItem(R.id.menu_settings);
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class,
                shadowOf(results.get()).getNextStartedActivity()).setup().get();
        results.pause().stop();
        ((PreferenceFragmentCompat) prefs.getSupportFragmentManager().getFragments().get(0))
                .findPreference(prefs.getString(R.string.pref_key_font_size)).performClick();
        TestSupport.idleUntil(() -> prefs.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment)
                prefs.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((SeekBar) dialog.findViewById(R.id.textSizeSeekBar)).setProgress(100);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !dialog.isShowing());
        prefs.finish();
        results.restart().start().resume();

        float max = prefs.getResources().getDimensionPixelSize(R.dimen.maxLineHeight);
        assertEquals(max, ((TextView) container.getChildAt(0)).getTextSize(), 0);
        assertEquals(max, ((TextView) container.getChildAt(1).findViewById(R.id.result_text)).getTextSize(), 0);
    }
}
