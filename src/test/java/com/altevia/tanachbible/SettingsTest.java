/*
 * Drives the settings screen the way a user does, through preference clicks and dialog list taps.
 * The choose helper waits through the dialog's appearance and dismissal. When the language
 * changes, it also waits for the activity to be rebuilt. The language test reaches settings from
 * the search dialog's preferences button while the launcher sits stopped behind it. It switches to
 * Hebrew, checks titles, layout direction and the launcher's tab text, then switches back.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen: app language, list summaries, Rashi settings while Rashi is unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void appLanguageToHebrewAndBack() throws Exception {
        ActivityController<TocActivity> launcher = Robolectric.buildActivity(TocActivity.class).setup();
        TocActivity toc = launcher.get();
        TestSupport.awaitInit();
        DialogFragment spec = SearchTest.openSearch(toc);
        spec.getDialog().findViewById(R.id.search_preferences).performClick();
        // getNextStartedActivity removes the intent, so the same intent then builds PrefsActivity.
        Intent intent = shadowOf(toc).getNextStartedActivity();
        assertEquals(PrefsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PrefsActivity> prefs = Robolectric.buildActivity(PrefsActivity.class, intent).setup();
        // The launcher is paused and stopped, as it would be behind the settings screen.
        launcher.pause().stop();

        // List position 1 is Hebrew and position 0 is English. The summary shows the entry chosen.
        ListPreference language = choose(prefs, R.string.pref_key_app_language, 1);
        assertEquals("עברית", language.getSummary());
        assertEquals("שפת היישום", language.getTitle());
        assertEquals(View.LAYOUT_DIRECTION_RTL, prefs.get().getWindow().getDecorView().getLayoutDirection());
        // The launcher, behind the settings, comes back in Hebrew
        launcher.restart().start().resume();
        // After the launcher is restarted, the test waits up to the idleUntil limit for tab 0 to
        // show its Hebrew title.
        TestSupport.idleUntil(() -> "תנ״ך".contentEquals(
                ((TabLayout) launcher.get().findViewById(R.id.toc_tabs)).getTabAt(0).getText()));

        language = choose(prefs, R.string.pref_key_app_language, 0);
        assertEquals("App language", language.getTitle());
        assertEquals(View.LAYOUT_DIRECTION_LTR, prefs.get().getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void listShowsChoiceAsSummary() throws Exception {
        ActivityController<PrefsActivity> prefs = Robolectric.buildActivity(PrefsActivity.class).setup();
        // The page-size summary shows "20" before any choice is made, and position 2 gives "50".
        assertEquals("20", settings(prefs.get()).findPreference(prefs.get().getString(R.string.pref_key_page_size)).getSummary());
        assertEquals("50", choose(prefs, R.string.pref_key_page_size, 2).getSummary());
    }

    @Test
    public void rashiSettingsHiddenWhileUnpaid() {
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        PreferenceFragmentCompat settings = settings(prefs);
        // While Rashi is unpaid, the show-Rashi and search-Tanach preferences are absent and the
        // Rashi group has no children.
        assertNull(settings.findPreference(prefs.getString(R.string.pref_key_show_rashi)));
        assertEquals(0, ((PreferenceGroup) settings.findPreference(prefs.getString(R.string.pref_key_rashi_group))).getPreferenceCount());
        assertNull(settings.findPreference(prefs.getString(R.string.pref_key_search_tanach)));
    }

    private static PreferenceFragmentCompat settings(PrefsActivity activity) {
        // The settings fragment sits in the activity's content container.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the list preference and then its entry at the position, as a user does; returns the preference shown then. */
    private static ListPreference choose(ActivityController<PrefsActivity> prefs, int key, int position) throws Exception {
        PrefsActivity activity = prefs.get();
        settings(activity).findPreference(activity.getString(key)).performClick();
        // PreferenceFragmentCompat shows its preference dialogs under this tag.
        String tag = "androidx.preference.PreferenceFragment.DIALOG";
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ListView list = ((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog()).getListView();
        // The child index matches the list position only while the list is scrolled to its top,
        // which holds for a dialog just opened.
        list.performItemClick(list.getChildAt(position), position, position);
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) == null);
        if (key == R.string.pref_key_app_language) {
            // A language choice rebuilds the activity. The test waits until the controller holds a
            // different instance from the one that was tapped.
            TestSupport.idleUntil(() -> prefs.get() != activity);
        }
        // The helper also waits for the new fragment and its list view, so the returned preference
        // comes from the rebuilt screen.
        TestSupport.idleUntil(() -> settings(prefs.get()) != null && settings(prefs.get()).getListView() != null);
        return settings(prefs.get()).findPreference(activity.getString(key));
    }
}
