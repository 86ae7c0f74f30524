/*
 * Displays the preference screen defined in XML and removes the Rashi toggle and the Tanach search
 * setting when those features have not been purchased. Each list preference's summary is kept
 * showing its selected entry. The fragment registers as a shared-preference listener in
 * onActivityCreated and unregisters in onDestroy; changing the app language recreates the activity
 * 100 ms later from the main looper. Font-size preferences open TextSizeDialog instead of the
 * library's default dialog.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceFragmentCompat;


import com.altevia.android.preference.FontSizePreference;
import com.altevia.tanachbible.Feature;
import com.altevia.tanachbible.PurchaseData;

public final class SettingsFragment extends PreferenceFragmentCompat
	implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {
	
	/**
	 * Returning this makes PreferenceFragmentCompat send display-dialog requests to
	 * onPreferenceDisplayDialog below.
	 */
	@Override
	public Fragment getCallbackFragment() { return this; }

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.preferences);
	}

	// --------------------------------------------------------------------------------------------

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Preferences are removed before the summaries are set and the listener is registered, so
		// neither step sees a removed preference.
		hideUnusedPreferences();

		refreshListSummaries(getPreferenceScreen());

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
	
	private void refreshListSummaries(@NonNull Preference preference) {
		if (preference instanceof PreferenceGroup) {
			PreferenceGroup group = (PreferenceGroup) preference;
			// Recurses into nested groups, so list preferences at any depth get their summaries
			// set; the order of the walk does not affect the result.
			for (int i = group.getPreferenceCount()-1; i>=0; --i) {
				refreshListSummaries(group.getPreference(i));
			}
		} else {
			updateListSummary(preference);
		}
	}

	private static void updateListSummary(Preference preference) {
		if (preference instanceof ListPreference) {
			ListPreference listPref = (ListPreference) preference;
			// getEntry gives the display label of the stored value, not the raw value.
			preference.setSummary(listPref.getEntry());
		}
	}
	
	private void hideUnusedPreferences() {
		// Hide the Rashi setting unless the Rashi feature is available
		
		if (!PurchaseData.hasFeature(Feature.RASHI)) {
			// The Rashi toggle sits inside the Rashi group, so it is removed from that group
			// rather than from the screen.
			Preference rashiPreference = findPreference(getString(R.string.pref_key_rashi_group));
			Preference toggleRashiVisible = findPreference(getString(R.string.pref_key_show_rashi));
			((PreferenceGroup) rashiPreference).removePreference(toggleRashiVisible);
		}

		// Hide the Tanach search setting unless the Tanach search feature is available

		if (!PurchaseData.hasFeature(Feature.SEARCH_TANACH)) {
			getPreferenceScreen().removePreference(findPreference(getString(R.string.pref_key_search_tanach)));
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// findPreference returns null for keys not shown on this screen, such as removed
		// preferences; the instanceof check in updateListSummary then skips them.
		updateListSummary(findPreference(key));

		if (key.equals(getString(R.string.pref_key_app_language))) {

			// Recreate the activity from the event queue rather than from within this callback.

			final androidx.fragment.app.FragmentActivity activity = getActivity();

			if (activity != null) {
				new Handler(Looper.getMainLooper()).postDelayed(activity::recreate, 100);
			}
		}
	}

	@Override
	public boolean onPreferenceDisplayDialog(@NonNull PreferenceFragmentCompat caller, Preference pref) {
		// Only font-size preferences get the custom dialog. Returning true marks the request as
		// handled, and false lets the library show its default dialog.
		if (pref instanceof FontSizePreference) {
			final androidx.fragment.app.FragmentManager manager = getParentFragmentManager();
			if (manager != null) {
				TextSizeDialog dialog = TextSizeDialog.newInstance(pref.getKey());

				// The target fragment lets the dialog report back to this fragment.
				dialog.setTargetFragment(this, 0);
				dialog.show(manager, "dialog");
				return true;
			}
		}
		return false;
	}

}
