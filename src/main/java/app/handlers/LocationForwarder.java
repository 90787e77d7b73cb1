/*
 * Turns each fused-location result into app state: every Location in the batch is wrapped in a
 * LocationFix with a new empty PostalAddress and passed to AppState.setLocation, in list order.
 */
package app.handlers;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import app.location.LocationFix;
import app.location.PostalAddress;
import app.places.AppState;

import com.google.android.gms.location.LocationResult;

import java.util.List;

public final class LocationForwarder extends LocationCallback {

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        for (final Location fix : (List<Location>) locationResult.getLocations()) {
            AppState.getInstance().setLocation(new LocationFix(fix, new PostalAddress()));
        }
    }

}
