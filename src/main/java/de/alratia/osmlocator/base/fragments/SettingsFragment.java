/*
 * Main settings screen. onCreatePreferences loads the preference XML, sets fixed summaries and
 * listeners, and removes entries that depend on the package name or variant. refreshSummaries
 * recomputes state-dependent entries from the billing purchase mode and the backup preferences. It
 * runs after creation, on every resume, and on each billing state change, which arrives only
 * between onStart and onStop while the fragment is registered.
 */
package de.alratia.osmlocator.base.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import billing.BillingManager;
import billing.StateListener;

import de.alratia.osmlocator.base.preferences.ChangeLogPreference;

import app.poi.helpers.PoiHelper;

import java.text.DateFormat;
import java.util.Date;

import androidx.preference.PreferenceManager;

import androidx.preference.PreferenceFragmentCompat;

import app.nearby.map.ChangeLogDialogFragment;
import app.nearby.map.SettingsListener;

import app.handlers.ServiceDispatcher;

import de.alratia.osmlocator.R;

public class SettingsFragment extends PreferenceFragmentCompat implements StateListener {
	@Override
	public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
		// Fails loudly if preferences are requested before the fragment's preference manager
		// exists.
		if (this.getPreferenceManager() == null) {
			throw new RuntimeException("This should be called after super.onCreate.");
		}

		this.addPreferencesFromResource(R.xml.preferences_main);

		final String prefKey = this.getString(R.string.info_app);
		// Parts are joined by a non-breaking space, a bullet and another non-breaking space,
		// giving "A • B • C". The extra part and its separator are added only when that string is
		// non-empty.
		final CharSequence summary = this.getString(R.string.app_summary) + "\u00a0\u2022\u00a0"
				+ this.getString(R.string.app_summary_build) + "\u00a0\u2022\u00a0"
				+ this.getString(R.string.app_summary_access) + (
				this.getString(R.string.app_summary_extra).isEmpty()
						? "" : "\u00a0\u2022\u00a0" + this.getString(
								R.string.app_summary_extra));
		findPreference(prefKey).setSummary(summary);

		// One SettingsListener class serves several roles, told apart by the code: 0 for the
		// fragment result, 1 for this click, 2 for the status change and 3 for restore.
		findPreference(this.getString(R.string.info_app)).setOnPreferenceClickListener(
				new SettingsListener(this, 1));

		final String prefKey2 = this.getString(R.string.info_version);
		findPreference(prefKey2).setSummary(PoiHelper.getVersionLabel(this.requireContext()));

		final String prefKey3 = this.getString(R.string.info_maps);
		findPreference(prefKey3).setOnPreferenceChangeListener(new ServiceDispatcher(13));

		final String prefKey4 = this.getString(R.string.pref_status);
		findPreference(prefKey4).setOnPreferenceChangeListener(new SettingsListener(this, 2));

		final String prefKey5 = this.getString(R.string.info_restore);
		findPreference(prefKey5).setOnPreferenceClickListener(new SettingsListener(this, 3));

		final String prefGroup = this.getString(R.string.entries_security);
		// Entries are removed based on substrings of the package name, so renaming the package
		// changes which settings appear.
		if (!this.requireContext().getPackageName().contains("knowledgelocator")) {
			((PreferenceCategory) (this.getPreferenceScreen()).findPreference(prefGroup)).removePreference(
					findPreference(this.getString(R.string.info_multiple_queries)));
		}
		if (!this.requireContext().getPackageName().contains("fuellocator")) {
			((PreferenceCategory) (this.getPreferenceScreen()).findPreference(prefGroup)).removePreference(
					findPreference(this.getString(R.string.info_api_key)));
		}
		if (PoiHelper.isCashAppVariant(this.requireContext()) || this.requireContext().
				getPackageName().contains("knowledgelocator")) {
			((PreferenceCategory) (this.getPreferenceScreen()).findPreference(prefGroup)).removePreference(
					findPreference(this.getString(R.string.info_runMode)));
		}
		// After the removals above, findPreference returns null for removed keys. The security
		// category is dropped once all three of its entries are gone.
		if (findPreference(this.getString(R.string.info_api_key)) == null) {
			if (findPreference(this.getString(R.string.info_runMode)) == null) {
				if (findPreference(this.getString(R.string.info_multiple_queries)) == null) {
					(this.getPreferenceScreen()).removePreference(
							findPreference(this.getString(R.string.entries_security)));
				}
			}
		}
		// The info category is kept only for the variant where isCashAppVariant is true.
		if (!PoiHelper.isCashAppVariant(this.requireContext())) {
			(this.getPreferenceScreen()).removePreference(
					findPreference(this.getString(R.string.entries_info)));
		}

		this.refreshSummaries();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listens for the "requestKeyConsentCheckFinished" result on the parent fragment manager,
		// tied to this fragment's lifecycle.
		this.getParentFragmentManager().setFragmentResultListener("requestKeyConsentCheckFinished",
				this, new SettingsListener(this, 0));
	}

	@Override
	public final void onViewCreated(final android.view.View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Hosted over the main screen (NavigationListener), so the list takes the window background.
		view.setBackgroundColor(com.google.android.material.color.MaterialColors.getColor(view, android.R.attr.colorBackground));
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Recomputed on each resume, since backup and billing state may change while the screen is
		// hidden.
		this.refreshSummaries();
	}

	@Override
	public final void onStart() {
		super.onStart();

		// Registration is paired with the removal in onStop, so billing callbacks reach this
		// fragment only while it is started.
		BillingManager.getInstance().listeners.add(this);
	}

	@Override
	public final void onStop() {
		super.onStop();

		BillingManager.getInstance().listeners.remove(this);
	}

	@Override
	public final void onDisplayPreferenceDialog(final Preference preference) {
		// ChangeLogPreference opens a custom dialog fragment that is given the preference key.
		// Every other type uses the default dialog.
		if (preference instanceof ChangeLogPreference) {
			final ChangeLogDialogFragment dialogFragment = new ChangeLogDialogFragment();
			final Bundle bundle = new Bundle(1);
			bundle.putString("key", preference.getKey());
			dialogFragment.setArguments(bundle);
			dialogFragment.setTargetFragment(this, 0);
			dialogFragment.show(this.getParentFragmentManager(), "ChangeLogDialogFragment");
		} else {
			super.onDisplayPreferenceDialog(preference);
		}
	}

	@Override
	public final void onStateChanged(final int newState) {
		// State 2 also shows a pending-license alert before the summaries refresh.
		if (newState == 2) {
			PoiHelper.showAlert(this.getActivity(), R.string.pending, R.string.
					pending_license_wait);
		}
		this.refreshSummaries();
	}

	/**
	 * Purchase mode 1 makes the app info entry visible, and mode 2 enables maps, data and
	 * store-restore. A preference missing from the XML would make these calls throw
	 * NullPointerException.
	 */
	public final void refreshSummaries() {
		final Preference licenseInfo = this.findPreference(this.getString(R.string.info_app));
		final int newState = BillingManager.getInstance().getPurchaseMode();
		boolean value = false;
		if (newState == 1) {
			value = true;
		}
		licenseInfo.setVisible(value);
		this.findPreference(this.getString(R.string.info_maps)).setEnabled(
				BillingManager.getInstance().getPurchaseMode() == 2);
		this.findPreference(this.getString(R.string.info_data)).setEnabled(
				BillingManager.getInstance().getPurchaseMode() == 2);
		this.findPreference(this.getString(R.string.security_enable_store_restore)).setEnabled(
				BillingManager.getInstance().getPurchaseMode() == 2);

		final Preference statusInfo = this.findPreference(this.getString(R.string.info_status));
		final String title = PoiHelper.appendStatusSuffix(this.requireContext(),
				this.getString(R.string.info_status_title));
		// The title is set only when it actually differs, which avoids a needless update on each
		// refresh.
		if (!TextUtils.equals(title, statusInfo.getTitle())) {
			statusInfo.setTitle(title);
		}

		final Preference restore = this.findPreference(this.getString(R.string.info_restore));
		final StringBuilder summary2 = new StringBuilder().append(this.getString(R.string.info_store))
				.append(" (");
		final Context context = this.requireContext();
		// The flag is read through androidx PreferenceManager and the time through the framework's
		// default preferences name; both resolve to the app's default preferences. A time of -1
		// means no backup time is stored.
		final boolean backupEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				context.getResources().getString(R.string.pref_backup_enabled), false);
		final long backupTime = context.getSharedPreferences(
				android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), 0).getLong(
				context.getResources().getString(R.string.pref_backup_time), -1L);
		// Produces "<store> (<on or off>)", or "<store> (<on or off> / <date-time>)" once a backup
		// time exists, formatted with the default locale.
		summary2.append(new StringBuilder().append(context.getString(
				backupEnabled ? R.string.backup_on : R.string.backup_off)).append(
				backupTime != -1L ? " / " + DateFormat.getDateTimeInstance().format(new Date(backupTime))
						: "").toString());
		restore.setSummary(summary2.append(")").toString());
	}
}
