/*
 * One listener class serves several settings callbacks, told apart by mode. A fragment result
 * refreshes the fragment's summaries. A preference click either launches the purchase (mode 1) or
 * refreshes billing. A preference change applies a night mode.
 */
package app.nearby.map;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentResultListener;
import androidx.preference.Preference;

import app.poi.helpers.PoiHelper;
import billing.BillingManager;
import de.alratia.osmlocator.base.fragments.SettingsFragment;

/**
 * Settings actions: 0 consent finished (refresh), 1 purchase, 2 status/theme change, 3 restore the
 * purchase.
 */
public final class SettingsListener implements FragmentResultListener, Preference.OnPreferenceClickListener,
		Preference.OnPreferenceChangeListener {
	public final SettingsFragment fragment;
	public final int mode;

	public SettingsListener(final SettingsFragment fragment, final int mode) {
		this.fragment = fragment;
		this.mode = mode;
	}

	@Override
	public void onFragmentResult(@NonNull final String requestKey, @NonNull final Bundle result) {
		this.fragment.refreshSummaries();
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		// Every mode other than 1 refreshes billing instead of launching a purchase.
		if (this.mode == 1) {
			BillingManager.getInstance().launchBillingFlow2(this.fragment.requireActivity(), 1);
		} else {
			BillingManager.getInstance().refresh();
		}
		return true;
	}

	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue) {
		// newValue is cast to String, so this fits only string-valued preferences;
		// PoiHelper.getStatusCode maps the value to the night mode passed on.
		AppCompatDelegate.setDefaultNightMode(PoiHelper.getStatusCode(this.fragment.requireContext(), (String) newValue));
		// Returning true lets the preference save the new value.
		return true;
	}
}
