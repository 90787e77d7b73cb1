/*
 * Shows one place on a map: onViewCreated reads it from the poi argument bundle, and initMap,
 * which requires it set first, adds its marker and polylines and centers on it at zoom 18. The
 * tertiary button fits the current location together with the place.
 */
package app.nearby.map;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;

import java.util.List;

import app.location.PlaceInfo;
import app.places.AppState;
import app.poi.helpers.BitmapUtils;
import app.poi.helpers.InfoWindowZoomListener;
import app.poi.helpers.PoiHelper;

public class PoiMapFragment extends BaseMapFragment {
    public PlaceInfo poi = null;

    @Override
    public final int getPoiId() {
        return 2;
    }

    @Override
    public final void initMap() {
        BitmapUtils.positionZoomControls(mapView);
        map.setLocationSource(AppState.getInstance());
        BitmapUtils.setLocationEnabled(map);
        map.getUiSettings().setZoomControlsEnabled(true);
        BitmapUtils.updateMapType(map, getPoiId(), getContext());
        BitmapUtils.applyMapStyle(map, getContext());
        // The place is drawn in mode 2 with the billing flag fixed to false.
        BitmapUtils.addTileOverlay(requireContext(), map, 2, new Pair<PlaceInfo, Boolean>(poi, false));
        BitmapUtils.addPolylines(map, poi);
        map.setOnInfoWindowClickListener(new InfoWindowZoomListener(map, 0));
        BitmapUtils.moveCameraTo(1, map, CameraUpdateFactory.newLatLngZoom(poi.location.getLatLng(), 18));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        hintView.setVisibility(View.GONE);
        poi = PlaceInfo.fromBundle(requireArguments().getBundle("poi"));
    }

    @Override
    public final void onTertiaryClick() {
        // Does nothing before the map is ready or without a known location; the fit uses 50dp
        // padding.
        if (map != null && AppState.getInstance().hasLocation()) {
            BitmapUtils.zoomToFitRoute(map, mapView, AppState.getInstance().getCurrentSession().currentLocation,
                    List.of(poi), (int) PoiHelper.dpToPx(requireContext(), 50));
        }
    }
}
