package app.handlers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Build;
import android.widget.Toast;

import com.google.android.gms.common.api.ResolvableApiException;

import com.google.android.gms.common.internal.Preconditions;

import common.AppLogger;

import de.alratia.osmlocator.base.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Location settings check receiver.
 */
public final class LocationSettingsListener implements OnSuccessListener, OnFailureListener {

	/**
	 * Simply force update on success.
	 */
	@Override
	public void onSuccess(Object response) {
		// A satisfied settings check means location can be read, so updates start at once.
		activity.startLocationUpdates();
	}

	@Override
	public void onFailure(Exception e) {
		AppMainActivity activity = this.activity;
		LocationManager manager = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		// API 28 and later has a single location switch; older versions check GPS or network
		// instead.
		boolean providerEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? manager.isLocationEnabled() :
				(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
		// A failed check does not stop updates while a provider is on. Only switched-off location
		// leads to the dialog or the toast.
		if (providerEnabled) {
			/**
			 * Location is on, start location updates
			 */
			activity.startLocationUpdates();
		} else if (e instanceof ResolvableApiException) {
			/**
			 * Location settings are not satisfied, but this can be fixed by
			 * showing the user a dialog.
			 */
			try {
				/**
				 * Show the dialog by calling startIntentSenderForResult(), and
				 * check the result in onActivityResult().
				 */
				ResolvableApiException exception = (ResolvableApiException) e;
				PendingIntent resolution = exception.getResolution();
				// Without a resolution there is nothing to show, and the failure ends here with no
				// dialog, no toast and no updates.
				if (resolution != null) {
					Preconditions.checkNotNull(resolution);
					// The result comes back in onActivityResult with request code 7774.
					activity.startIntentSenderForResult(resolution.getIntentSender(), 7774, null, 0, 0, 0);
				}
			} catch (IntentSender.SendIntentException sendEx) {
				/** Report the error. */
				AppLogger.getInstance().logError(sendEx);
			}
		} else {
			// Location is off and the error cannot be resolved by a dialog, so only a toast is
			// shown and no updates start.
			Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The AppMainActivity instance.
	 */
	public final AppMainActivity activity;

	public LocationSettingsListener(AppMainActivity activity) {
		this.activity = activity;
	}
}
