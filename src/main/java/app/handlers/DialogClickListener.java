/*
 * Handles a button press on one of several dialogs, with the action chosen by kind. Kind 0 records
 * that the first run is over and then resumes or requests location access. Kind 1 closes the main
 * activity, and any other kind starts a billing flow from the hosting activity.
 */
package app.handlers;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import app.places.AppState;
import app.poi.helpers.PoiHelper;

import billing.BillingManager;

import androidx.preference.PreferenceManager;

import de.alratia.osmlocator.base.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;

import androidx.core.app.ActivityCompat;

public final class DialogClickListener implements DialogInterface.OnClickListener {

	public final int kind;

	public final FragmentActivity fragment;

	public DialogClickListener(FragmentActivity fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	/** Button of the dialog this listener belongs to clicked. */
	public void onClick(DialogInterface dialog, int id) {
		switch (kind) {
		case 0:
			AppMainActivity activity = (AppMainActivity) fragment;
			// The dialog is cancelled before the preference is written, so any cancel listener
			// attached to it also runs.
			dialog.cancel();
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean(activity.getResources().getString(R.string.first_run), false);
			editor.apply();
			boolean locationEnabled = PoiHelper.hasLocationPermission(activity);
			// Without permission, the system prompt for fine and coarse location is shown only
			// when the shared app state's cell column equals 1; otherwise nothing more happens.
			if (locationEnabled) {
				/** Permission already granted retry. */
				activity.requestLocation();
			} else if (AppState.getInstance().cell.column == 1) {
				/**
				 * Show the OS dialog!
				 */
				ActivityCompat.requestPermissions(
						activity,
						new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION }, 7775);
			}
			break;
		case 1:
			activity = (AppMainActivity) fragment;
			activity.finish();
			break;
		default:
			BillingManager.getInstance().launchBillingFlow2(this.fragment, 3);
			break;
		}
	}
}
