package app.location;

import java.util.ArrayList;

/**
 * Locations for one tracking id. Both counters start at 1, not 0.
 */
public final class TrackingSession {

    public final int id;

    public LocationFix currentLocation;
    public ArrayList<PlaceInfo> locationHistory;
    public LocationFix lastLocation;

    public ArrayList<PlaceInfo> pendingLocations;
    public int pendingCount;

    public int activeCount;

    public TrackingSession(int id) {
        this.id = id;
        this.currentLocation = null;
        this.locationHistory = new ArrayList<>();
        this.lastLocation = null;
        this.pendingLocations = new ArrayList<>();
        this.pendingCount = 1;
        this.activeCount = 1;
    }

}
