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
import androidx.preference.g;


import com.altevia.android.preference.FontSizePreference;
import com.altevia.tanachbible.Feature;
import com.altevia.tanachbible.PurchaseData;

public final class SettingsFragment extends g
	implements SharedPreferences.OnSharedPreferenceChangeListener, g.d {
	
	@Override
	public Fragment U1() { return this; }

	@Override
	public void a2(Bundle savedInstanceState, String rootKey) {
		S1(R.xml.preferences);
	}

	// --------------------------------------------------------------------------------------------

	@Override
	public void t0(Bundle savedInstanceState) {
		super.t0(savedInstanceState);

		hideUnusedPreferences();

		refreshListSummaries(W1());

		W1().y().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
    public void E0() {
        super.E0();

        W1().y().unregisterOnSharedPreferenceChangeListener(this);
    }
	
	private void refreshListSummaries(@NonNull Preference preference) {
		if (preference instanceof PreferenceGroup) {
			PreferenceGroup group = (PreferenceGroup) preference;
			for (int i = group.I0()-1; i>=0; --i) {
				refreshListSummaries(group.H0(i));
			}
		} else {
			updateListSummary(preference);
		}
	}

	private static void updateListSummary(Preference preference) {
		if (preference instanceof ListPreference) {
			ListPreference listPref = (ListPreference) preference;
			preference.t0(listPref.M0());
		}
	}
	
	private void hideUnusedPreferences() {
		// Hide the Rashi setting unless the Rashi feature is available
		
		if (!PurchaseData.hasFeature(Feature.RASHI)) {
			Preference rashiPreference = p(d0(R.string.pref_key_rashi_group));
			Preference toggleRashiVisible = p(d0(R.string.pref_key_show_rashi));
			((PreferenceGroup) rashiPreference).L0(toggleRashiVisible);
		}

		// Hide the Tanach search setting unless the Tanach search feature is available

		if (!PurchaseData.hasFeature(Feature.SEARCH_TANACH)) {
			W1().L0(p(d0(R.string.pref_key_search_tanach)));
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		updateListSummary(p(key));

		if (key.equals(d0(R.string.pref_key_app_language))) {

			// Recreate the activity from the event queue rather than from within this callback.

			final androidx.fragment.app.d activity = B();

			if (activity != null) {
				new Handler(Looper.getMainLooper()).postDelayed(activity::recreate, 100);
			}
		}
	}

	@Override
	public boolean q(@NonNull g caller, Preference pref) {
		if (pref instanceof FontSizePreference) {
			final androidx.fragment.app.m manager = N();
			if (manager != null) {
				TextSizeDialog f = TextSizeDialog.newInstance(pref.o());

				f.N1(this, 0);
				f.c2(manager, "dialog");
				return true;
			}
		}
		return false;
	}

}
