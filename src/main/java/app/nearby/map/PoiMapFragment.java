package app.nearby.map;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.google.android.gms.internal.measurement.H1_2;

import java.util.List;

import app.location.PlaceInfo;
import app.places.AppState;
import app.poi.helpers.BitmapUtils;
import app.poi.helpers.MapSetupCallback;
import app.poi.helpers.PoiHelper;
import camera.ArgumentPacker;

/**
 * Map fragment that shows a single place; the place arrives as a bundle under the "poi" argument.
 */
public class PoiMapFragment extends BaseMapFragment {
    public PlaceInfo poi = null;

    @Override
    public final int getMapMode() {
        return 2;
    }

    @Override
    public final void initMap() {
        BitmapUtils.initMapView(mapView);
        map.o(AppState.getInstance());
        BitmapUtils.configureMapUi(map);
        map.j().o();
        BitmapUtils.applyMapType(map, getMapMode(), getContext());
        BitmapUtils.applyMapSettings(map, getContext());
        // Marker and camera both read poi, so onViewCreated must have filled it before the map is
        // initialised.
        BitmapUtils.addMarker(requireContext(), map, 2, new Pair<PlaceInfo, Boolean>(poi, false));
        BitmapUtils.showPoi(map, poi);
        map.q(new MapSetupCallback(map, 0));
        // Zoom 18 keeps the single place centred at close range.
        BitmapUtils.moveCamera(1, map, ArgumentPacker.newLatLngZoom(poi.location.getLatLng(), 18));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        hintView.setVisibility(View.GONE);
        poi = PlaceInfo.fromBundle(requireArguments().getBundle("poi"));
    }

    @Override
    public final void onReset() {
        if (map != null && AppState.getInstance().hasLocation()) {
            // Fits both the current location and the place, with 50 dp of padding.
            BitmapUtils.showPoiOverview((H1_2) map, mapView, AppState.getInstance().getCurrentSession().currentLocation,
                    List.of(poi), (int) PoiHelper.dpToPx(requireContext(), 50));
        }
    }
}
