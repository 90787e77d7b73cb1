package app.location;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Information of a location fix.
 */
public final class LocationFix {

    public static final int NONE = 0;

    public final Location location;
    public PostalAddress address;

    public LocationFix(Location location, PostalAddress address) {
        this.location = location;
        this.address = address;
    }

    public final LatLng getLatLng() {
        return new LatLng(this.location.getLatitude(), this.location.getLongitude());
    }

    /** Determinates if this location is better than the supplied one. */
    public final boolean isBetterLocation(LocationFix fixToTest) {
        if (fixToTest != null) {
            Location a = this.location;
            Location b = fixToTest.location;
            if (a.getTime() > b.getTime() + 5 * 60 * 1000) {
                // More than five minutes newer
                return true;
            }
            if ((a.getAccuracy() + 10) < b.getAccuracy()) {
                // Significantly more accurate than the other location
                return true;
            }
            // Fractional accuracy differences are ignored by the int casts.
            if ((int) a.getAccuracy() != (int) b.getAccuracy() && !(a.hasAccuracy() && (a.getAccuracy() < 20))) {
                // Accuracy differs in whole meters and is not below 20 meters
                return false;
            }
            if (a.getTime() <= b.getTime() + 1000 || a.distanceTo(b) < 10) {
                // At most one second younger, or less than 10 meters in difference
                return false;
            }
        }
        // A new location is always better than no location
        return true;
    }

}
