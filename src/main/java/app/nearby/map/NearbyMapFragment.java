/*
 * Shows the current session's places as markers on a map and keeps them in step with shared app
 * state. The fragment registers with AppState while resumed and with BillingManager while started,
 * and most of their callbacks and the button clicks lead to refreshMarkers. That method compares
 * the saved grid cell with AppState's current cell and uses locationStatus.state to move the
 * camera only when the displayed mode changes, while reconciling markers on every refresh with
 * results. locationStatus survives recreation through the saved-instance bundle.
 */
package app.nearby.map;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import app.location.GridCell;
import app.location.LocationFix;
import app.location.PlaceInfo;
import app.location.PostalAddress;
import app.location.ServiceState;
import app.places.AppState;
import app.places.AppStateListener;
import app.poi.helpers.BitmapUtils;
import app.poi.helpers.FeedbackSender;
import app.poi.helpers.InfoWindowZoomListener;
import app.poi.helpers.PoiHelper;
import billing.BillingManager;
import billing.StateListener;
import common.AppLogger;
import status.UpdateStatus;

import de.alratia.osmlocator.R;

public class NearbyMapFragment extends BaseMapFragment implements AppStateListener, StateListener {
    /**
     * Markers that refreshMarkers put on the map; this list is reconciled against the session's
     * places on each refresh with results.
     */
    public final ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Key is the grid cell the status belongs to; refreshMarkers sets state 2, 3 or 4 for no
     * location, location only or results, and 1 is the initial or reset value that matches none of
     * them.
     */
    public UpdateStatus locationStatus = new UpdateStatus(null, 1);
    public boolean pendingLoad = false;

    @Override
    public final int getPoiId() {
        return 1;
    }

    @Override
    public final void initMap() {
        // On a watch the map view turns scroll input into zoom; otherwise camera move and idle
        // listeners are attached.
        if (PoiHelper.isWatch(requireContext())) {
            mapView.setOnGenericMotionListener(new MapScrollZoomListener(this));
        }
        if (!PoiHelper.isWatch(requireContext())) {
            // Registers the owner holder as map listener through the map delegate.
            GoogleMap googleMap = this.map;
            MapCameraListener holder = new MapCameraListener(this);
            googleMap.setOnCameraMoveStartedListener(holder);
            GoogleMap otherMap = this.map;
            MapCameraListener otherHolder = new MapCameraListener(this);
            otherMap.setOnCameraIdleListener(otherHolder);
        }

        GoogleMap googleMap = this.map;
        Context context = getContext();
        if (PoiHelper.isWatch(context)) {
            googleMap.setOnInfoWindowClickListener(new FeedbackSender(context));
        } else {
            googleMap.setOnInfoWindowClickListener(new InfoWindowZoomListener(googleMap, 1));
            // Registers the info window callbacks through the map delegate.
            FeedbackSender contextCallback = new FeedbackSender(context);
            googleMap.setOnInfoWindowClickListener(contextCallback);
        }

        // AppState supplies the map's my-location data.
        map.setLocationSource(AppState.getInstance());
        map.getUiSettings().setZoomControlsEnabled(true);
        refreshMarkers();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            locationStatus = UpdateStatus.fromBundle(savedInstanceState.getBundle("locationUpdateStatus"));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppState.getInstance().listeners.remove(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppState.getInstance().listeners.add(this);
        // The hint is hidden on watches and when category icons are off.
        hintView.setVisibility(PoiHelper.isWatch(requireContext()) || !PoiHelper.isCategoryIconsEnabled(
                requireContext()) ? View.GONE : View.VISIBLE);
        refreshMarkers();
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBundle("locationUpdateStatus", UpdateStatus.toBundle(locationStatus));
    }

    @Override
    public final void onStart() {
        super.onStart();
        BillingManager.getInstance().listeners.add(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        BillingManager.getInstance().listeners.remove(this);
    }

    @Override
    public final void onMapDataChanged() {
        super.onMapDataChanged();
        refreshMarkers();
    }

    @Override
    public final void onPlacesUpdated(int source) {
        refreshMarkers();
    }

    @Override
    public final void onSearchFinished(int status) {}

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {}

    @Override
    public final void onStateChanged(int source) {
        // Shows the loading text with its suffix before redrawing markers.
        statusText.setText(PoiHelper.appendStatusSuffix(requireContext(), getString(R.string.activity_loading)));
        refreshMarkers();
    }

    @Override
    public final void onAzimuthChanged(float azimuth) {}

    @Override
    public final void onTertiaryClick() {
        // State 1 matches none of refreshMarkers' modes, so the next refresh repositions the
        // camera even if the mode has not changed.
        locationStatus.state = 1;
        refreshMarkers();
    }

    @Override
    public final void onExtendedClick() {
        // Purchase mode 1 shows the info dialog; otherwise the camera center becomes the search
        // location, with an empty address.
        if (BillingManager.getInstance().getPurchaseMode() == 1) {
            PoiHelper.showInfoDialog(requireActivity());
        } else if (map != null) {
            AppState appState = AppState.getInstance();
            requireActivity();
            LatLng target = map.getCameraPosition().target;
            // The provider name is only a label; just latitude and longitude are taken from the
            // camera target.
            Location location = new Location("map");
            location.setLatitude(target.latitude);
            location.setLongitude(target.longitude);
            PostalAddress address = new PostalAddress();
            appState.setSearchLocation(new LocationFix(location, address));
        }
    }


    /**
     * Does nothing until the map exists. Camera moves and map clearing depend on the previous
     * state, so repeated calls in the same mode only refresh styling, icons and markers.
     */
    public final void refreshMarkers() {
        if (map != null) {
            BitmapUtils.setLocationEnabled(map);
            tertiaryFab.setImageResource(AppState.getInstance().cell.column == 1 ? R.drawable.ic_location_searching_24px : R.drawable.ic_my_location_24px);
            BitmapUtils.updateMapType(map, getPoiId(), getContext());
            BitmapUtils.applyMapStyle(map, getContext());
            // A new grid cell resets the status to state 1, which forces the camera to be
            // repositioned for the newly selected cell.
            if (locationStatus.key == null ||
                    !locationStatus.key.equals(AppState.getInstance().cell)) {
                locationStatus = new UpdateStatus(new GridCell(AppState.getInstance().cell), 1);
            }
            if (AppState.getInstance().hasResults()) {
                if (locationStatus.state != 4) {
                    // Fits the current location and at most the first five places; with 3 places
                    // the sublist is 0 to 3, with 12 it is 0 to 5.
                    BitmapUtils.zoomToFitRoute(map,
                            requireView(), AppState.getInstance().getCurrentSession().currentLocation,
                            AppState.getInstance().getCurrentSession().places.subList(0, Math.min(AppState.getInstance().getCurrentSession().places.size(), 5)),
                            (int) PoiHelper.dpToPx(requireContext(),
                                    25));
                    statusText.setVisibility(View.GONE);
                }

                ArrayList<PlaceInfo> list = AppState.getInstance().getCurrentSession().places;
                // Each place is paired with the billing check for its index, so the same place can
                // need a different icon after a purchase change.
                HashSet<Pair<PlaceInfo, Boolean>> markersToAdd = new HashSet<>();
                for (int i = 0; i < list.size(); i++) {
                    markersToAdd.add(new Pair<>(list.get(i), BillingManager.getInstance().isProductTypeAllowed(i)));
                }
                Iterator<Marker> iterator = markers.iterator();
                m1:
                while (iterator.hasNext()) {
                    Marker marker = iterator.next();
                    // An existing marker matches a place when position and title both agree; its
                    // icons are updated and the pair leaves the set so it is not added again.
                    for (Pair<PlaceInfo, Boolean> markerData : markersToAdd) {
                        LatLng position = marker.getPosition();
                        if (position.equals(markerData.first.location.getLatLng()) &&
                                marker.getTitle() != null &&
                                marker.getTitle().equals(markerData.first.label)) {
                            BitmapUtils.setMarkerIcons(getContext(),
                                    1, marker, markerData);
                            markersToAdd.remove(markerData);
                            // Jumping to the outer loop right after removing from the set keeps
                            // the inner for-each from continuing over the modified set.
                            continue m1;
                        }
                    }
                    // Removes the marker from the map.
                    marker.remove();
                    // Unmatched markers leave both the map and the tracked list; iterator.remove
                    // keeps the list walk valid.
                    iterator.remove();
                }

                for (Pair<PlaceInfo, Boolean> markerData : markersToAdd) {
                    // Only places no marker matched get a new marker; a null result is not
                    // tracked.
                    Marker marker = BitmapUtils.addTileOverlay(requireContext(), map,
                            1, markerData);
                    if (marker != null) {
                        markers.add(marker);
                    }
                }
                locationStatus.state = 4;
            } else if (AppState.getInstance().hasLocation()) {
                if (locationStatus.state != 3) {
                    BitmapUtils.moveCameraTo(2, map,
                            CameraUpdateFactory.newLatLngZoom(
                                    AppState.getInstance().getCurrentSession().currentLocation.getLatLng(), 15));
                    statusText.setVisibility(View.GONE);
                    // Leaving the results mode wipes the map, so the tracked list is cleared too
                    // and later reconciling never sees removed markers.
                    clearMap();
                    markers.clear();
                }
                locationStatus.state = 3;
            } else {
                if (locationStatus.state != 2) {
                    // With no location the camera shows the whole world: latitude and longitude 0
                    // at zoom 2.
                    BitmapUtils.moveCameraTo(2, map,
                            CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 2));
                    statusText.setVisibility(View.GONE);
                    clearMap();
                    markers.clear();
                }
                locationStatus.state = 2;
            }
        }
    }

    // Clears the map through its delegate.
    private void clearMap() {
        GoogleMap googleMap = this.map;
        googleMap.clear();
    }
}
