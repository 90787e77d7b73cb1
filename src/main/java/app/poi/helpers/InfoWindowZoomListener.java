package app.poi.helpers;

import android.util.Pair;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.location.PlaceInfo;

/**
 * A simple {@link GoogleMap.OnInfoWindowClickListener} which will move the camera of the specified {@link GoogleMap} to the {@link
 * PlaceInfo} of the clicked marker.
 */
public final class InfoWindowZoomListener implements GoogleMap.OnInfoWindowClickListener {
    /**
     * A specification of which mode this callback is operating in.
     */
    public final int mode;

    /**
     * The map whose camera is moved.
     */
    public final GoogleMap map;

    /**
     * Constructs a new {@code InfoWindowZoomListener}.
     *
     * @param map the {@link GoogleMap} to operate on
     * @param mode     the operating mode
     */
    public InfoWindowZoomListener(final GoogleMap map, final int mode) {
        this.mode = mode;
        this.map = map;
    }

    /**
     * Both branches move the camera to the place at zoom 18 through moveCameraTo's non-immediate
     * path. Any mode other than 0 also opens the info window.
     */
    @Override
    public void onInfoWindowClick(final Marker marker) {
        // mode is fixed at construction, so one listener always takes the same branch on every
        // click.
        switch (mode) {
            // A marker whose tag is null fails below with NullPointerException before the camera
            // moves.
            case 0: {
                // The payload must be a Pair whose first element is a PlaceInfo; anything else
                // throws ClassCastException.
                final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(((PlaceInfo) ((Pair) marker
                        .getTag())
                        .first)
                        .location
                        .getLatLng(), 18f);
                // At zoom 18 the world spans 2^18 = 262144 tiles in each direction.
                BitmapUtils.moveCameraTo(2, map, update);
                break;
            }

            // Every mode other than 0, negatives included, lands here and repeats the same cast
            // chain and camera move.
            default: {
                final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(((PlaceInfo) ((Pair) marker
                        .getTag())
                        .first)
                        .location
                        .getLatLng(), 18f);
                BitmapUtils.moveCameraTo(2, map, update);
                // show the marker's info window
                marker.showInfoWindow();
                break;
            }
        }
    }
}
