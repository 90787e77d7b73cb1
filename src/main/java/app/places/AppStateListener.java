package app.places;

import app.location.ServiceState;

/**
 * Listener of AppState: onPlacesUpdated (source 1 rebuild, 2 redraw), onSearchFinished (a search
 * of the session with that id finished), onServiceStateChanged (search progress) and
 * onAzimuthChanged (compass azimuth in degrees).
 */
public interface AppStateListener {

    /**
     * Every method has an empty default, so a listener implements only the events it needs.
     */
    default void onPlacesUpdated(int source) {
    }

    default void onSearchFinished(int id) {
    }

    default void onServiceStateChanged(ServiceState state) {
    }

    default void onAzimuthChanged(float azimuth) {
    }
}
