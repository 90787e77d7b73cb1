/*
 * Completes map setup for the missing-place report screen. It hands the map to the activity and
 * applies style and map type. The camera is placed only on a fresh start, and a camera-move
 * listener is attached last.
 */
package app.handlers;

import android.os.Bundle;

import app.listeners.ReportMapMoveListener;
import app.places.AppState;
import app.poi.helpers.BitmapUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import de.alratia.osmlocator.base.activities.ReportMissingActivity;

public final class ReportMissingMapCallback implements OnMapReadyCallback {

    public final ReportMissingActivity activity;
    /**
     * Null on a fresh start; when non-null, the camera is not moved here.
     */
    public final Bundle savedState;

    public ReportMissingMapCallback(final ReportMissingActivity reportMissing, final Bundle savedState) {
        this.activity   = reportMissing;
        this.savedState = savedState;
    }

    @Override
    public final void onMapReady(final GoogleMap gMap) {
        this.activity.googleMap = gMap;

        BitmapUtils.applyMapStyle(gMap, this.activity);

        BitmapUtils.updateMapType(gMap, 3, this.activity);

        // The unbraced else belongs to the inner if, so with saved state no move runs. With no
        // known location the camera shows the world from (0, 0) at zoom 2; otherwise it centres on
        // the current session location at zoom 15.
        if ((this.savedState) == null)
            if (AppState.getInstance().hasLocation())
                BitmapUtils.moveCameraTo(1, gMap, CameraUpdateFactory.newLatLngZoom(AppState.getInstance().getCurrentSession().currentLocation.getLatLng(), 15.0F));
            else
                BitmapUtils.moveCameraTo(1, gMap, CameraUpdateFactory.newLatLngZoom(new LatLng(0.0, 0.0), 2.0F));

        gMap.setOnCameraMoveListener(new ReportMapMoveListener(this.activity, 11));
    }

}
