/*
 * Keeps the location and place state of one session id. The current and last fixes start null, and
 * both place lists start empty and non-null. Every field except id can be reassigned.
 */
package app.location;

import java.util.ArrayList;

/**
 * Places for one session id. Both result states start at 1, not 0.
 */
public final class TrackingSession {

    public final int id;

    public LocationFix currentLocation;
    public ArrayList<PlaceInfo> places;
    public LocationFix lastLocation;

    public ArrayList<PlaceInfo> pendingPlaces;
    public int previousResultState;

    public int resultState;

    public TrackingSession(int id) {
        this.id = id;
        this.currentLocation = null;
        this.places = new ArrayList<>();
        this.lastLocation = null;
        this.pendingPlaces = new ArrayList<>();
        this.previousResultState = 1;
        this.resultState = 1;
    }

}
