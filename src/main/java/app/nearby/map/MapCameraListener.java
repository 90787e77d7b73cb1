package app.nearby.map;

import com.google.android.gms.maps.GoogleMap;

/**
 * Holds the fragment for the map listeners set up in initMap.
 */
public final class MapCameraListener implements GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {
    public final NearbyMapFragment owner;

    public MapCameraListener(NearbyMapFragment owner) {
        this.owner = owner;
    }

    // The fragment's code gives the camera callbacks nothing to do.
    @Override
    public void onCameraMoveStarted(int reason) {
    }

    @Override
    public void onCameraIdle() {
    }
}
