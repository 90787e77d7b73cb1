/*
 * Turns generic motion events on the map view into zoom steps: a matching scroll event's axis
 * value is negated, scaled by the platform vertical scroll factor and divided by 100, then applied
 * to the owner's map as a relative zoom.
 */
package app.nearby.map;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

public final class MapScrollZoomListener implements View.OnGenericMotionListener {
    public final NearbyMapFragment owner;

    public MapScrollZoomListener(NearbyMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onGenericMotion(View v, MotionEvent event) {
        NearbyMapFragment owner = this.owner;
        boolean handled;
        // Other actions or sources return false so the view's normal handling still runs.
        if (event.getAction() == 8 && event.isFromSource(4194304)) {
            float scroll = -event.getAxisValue(26);
            ViewConfiguration configuration = ViewConfiguration.get(owner.requireContext());
            Context context = owner.requireContext();
            float scrollFactor;
            // Below API 26 the compat helper supplies the factor instead.
            if (Build.VERSION.SDK_INT >= 26) {
                scrollFactor = configuration.getScaledVerticalScrollFactor();
            } else {
                scrollFactor = ViewConfigurationCompat.getScaledVerticalScrollFactor(configuration, context);
            }
            float scaledScroll = scrollFactor * scroll;
            GoogleMap map = owner.map;
            // Example: an axis value of 1 and a scroll factor of 64 give -64, so the camera zooms
            // by -0.64.
            float zoomDelta = scaledScroll / 100.0F;
            // Builds a zoom camera update through the camera update factory delegate.
            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomBy(zoomDelta);
            // Applies the camera update to the map.
            map.moveCamera(cameraUpdate);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
