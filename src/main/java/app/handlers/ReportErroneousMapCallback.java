/*
 * Map-ready handler with two modes. Mode 0 builds a fixed preview of a ReportErroneousActivity's
 * POI: gestures off, camera at zoom 15, an overlay, polylines and style, plus a my-location
 * listener that feeds AppState. Any other mode centres a PoiListFragment's map on its clicked POI
 * at zoom 18.
 */
package app.handlers;

import android.util.Pair;

import app.nearby.map.PoiListFragment;
import app.location.LocationFix;
import app.poi.helpers.BitmapUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import de.alratia.osmlocator.base.activities.ReportErroneousActivity;

public final class ReportErroneousMapCallback implements OnMapReadyCallback {
    public final int mode;
    /**
     * A ReportErroneousActivity in mode 0, a PoiListFragment otherwise; the cast happens only when
     * the map is ready.
     */
    public final Object target;

    public ReportErroneousMapCallback(final Object target, final int mode) {
        this.mode   = mode;
        this.target = target;
    }

    @Override
    public final void onMapReady(final GoogleMap gMap) {
        switch (this.mode) {
            case (0): {
                final ReportErroneousActivity activity = ((ReportErroneousActivity) this.target);

                // Gestures are switched off, so the reported place stays framed.
                gMap.getUiSettings().setAllGesturesEnabled(false);

                // activity.poi and its location must be set before the map finishes loading.
                final LocationFix fix = activity.poi.location;

                BitmapUtils.moveCameraTo(1, gMap, CameraUpdateFactory.newLatLngZoom(fix.getLatLng(), 15.0F));
                BitmapUtils.addTileOverlay(activity, gMap, 4, new Pair<>(activity.poi, false));

                BitmapUtils.addPolylines(gMap, activity.poi);
                BitmapUtils.applyMapStyle(gMap, activity);

                // ServiceDispatcher ignores its mode for location changes and stores each non-null
                // location in AppState.
                gMap.setOnMyLocationChangeListener(new ServiceDispatcher(0));
                break;
            }

            default: {
                final PoiListFragment listFrag = ((PoiListFragment) this.target);

                // clickedPoi must already be set when the map becomes ready.
                BitmapUtils.moveCameraTo(2, gMap, CameraUpdateFactory.newLatLngZoom(listFrag.clickedPoi.location.getLatLng(), 18.0F));

                break;
            }
        }
    }

}
