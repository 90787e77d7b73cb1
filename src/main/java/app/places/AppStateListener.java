package app.places;

import app.location.ServiceState;

/**
 * Listener of AppState. AppState calls onModeChanged (source 1 rebuild, 2 redraw), onStatusChanged
 * (a search of the session with that id finished), onServerSwitched (search progress) and
 * onProgress (compass azimuth in degrees). The list and map fragments and the car screen name the
 * same callbacks differently; the defaults hand each call on to those names.
 */
public interface AppStateListener {

    default void onModeChanged(int source) {
        onPlacesUpdated(source);
    }

    default void onPlacesUpdated(int source) {
    }

    default void onStatusChanged(int id) {
        onLocationUpdateFinished(id);
    }

    default void onLocationUpdateFinished(int id) {
    }

    default void onServerSwitched(ServiceState state) {
        onLocationUpdateStarted(state);
    }

    default void onLocationUpdateStarted(ServiceState state) {
        onServiceStateChanged(state);
    }

    default void onServiceStateChanged(ServiceState state) {
    }

    default void onProgress(float azimuth) {
        onAzimuthChanged(azimuth);
    }

    default void onAzimuthChanged(float azimuth) {
        onDistanceChanged(azimuth);
    }

    default void onDistanceChanged(float azimuth) {
    }
}
