// Stands in for Google Play services location's SettingsClient (com.google.android.gms.location.SettingsClient), checking android.location.LocationManager.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * Satisfied when location is on and, for high-accuracy requests, GPS is enabled (otherwise GPS
     * or network); else fails with a resolution that opens the system location settings.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean satisfied = manager.isLocationEnabled();
        for (LocationRequest locationRequest : request.requests) {
            satisfied &= locationRequest.getPriority() == Priority.PRIORITY_HIGH_ACCURACY
                    ? manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        if (satisfied) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        // The settings screen returns no result, so the resolution reports cancelled even if
        // location gets enabled.
        PendingIntent resolution = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings not satisfied", resolution)));
    }
}
