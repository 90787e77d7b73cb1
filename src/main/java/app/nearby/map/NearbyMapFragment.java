package app.nearby.map;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;
import android.view.View;

import com.google.android.gms.internal.measurement.H1_2;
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
import app.poi.helpers.ContextMapCallback;
import app.poi.helpers.MapSetupCallback;
import app.poi.helpers.PoiHelper;
import billing.BillingManager;
import billing.StateListener;
import binder.BaseProxy;
import binder.DelegateProxy;
import binder.ParcelHelper;
import camera.ArgumentPacker;
import common.AppLogger;
import mapcallbacks.CallbackWrapper;
import mapdelegate.MapDelegateProxy;
import mapmodel.MapMarker;
import remote.RuntimeRemoteException;
import status.UpdateStatus;

/**
 * Map fragment that keeps markers in step with the current session's places, using the same state
 * codes as the place list.
 */
public class NearbyMapFragment extends BaseMapFragment implements AppStateListener, StateListener {
    public final ArrayList<MapMarker> markers = new ArrayList<>();
    public UpdateStatus locationStatus = new UpdateStatus(null, 1);
    public boolean pendingLoad = false;

    @Override
    public final int getMapMode() {
        return 1;
    }

    @Override
    public final void initMap() {
        if (PoiHelper.isWatch(requireContext())) {
            // Watch-only zoom by rotary input; the listeners below are registered only on other
            // devices.
            mapView.setOnGenericMotionListener(new MapScrollZoomListener(this));
        }
        if (!PoiHelper.isWatch(requireContext())) {
            // Registers the owner holder as map listener through the map delegate.
            H1_2 googleMap = this.map;
            MapOwnerHolder holder = new MapOwnerHolder(this);
            BaseProxy delegate = (MapDelegateProxy) googleMap.q;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                CallbackWrapper callback = new CallbackWrapper(holder);
                Parcel data = delegate.obtainData();
                ParcelHelper.writeStrongInterface(data, callback);
                delegate.transactWithoutReply(data, 96);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            H1_2 otherMap = this.map;
            MapOwnerHolder otherHolder = new MapOwnerHolder(this);
            BaseProxy otherDelegate = (MapDelegateProxy) otherMap.q;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                CallbackWrapper callback = new CallbackWrapper(otherHolder, (byte) 0);
                Parcel data = otherDelegate.obtainData();
                ParcelHelper.writeStrongInterface(data, callback);
                otherDelegate.transactWithoutReply(data, 99);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        H1_2 googleMap = this.map;
        Context context = getContext();
        if (PoiHelper.isWatch(context)) {
            googleMap.q(new ContextMapCallback(context));
        } else {
            googleMap.q(new MapSetupCallback(googleMap, 1));
            // Registers the info window callbacks through the map delegate.
            BaseProxy delegate = (MapDelegateProxy) googleMap.q;
            AppLogger logger = new AppLogger(context, false);
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                CallbackWrapper callback = new CallbackWrapper(logger);
                Parcel data = delegate.obtainData();
                ParcelHelper.writeStrongInterface(data, callback);
                delegate.transactWithoutReply(data, 33);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            ContextMapCallback contextCallback = new ContextMapCallback(context);
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                CallbackWrapper callback = new CallbackWrapper(contextCallback);
                Parcel data = delegate.obtainData();
                ParcelHelper.writeStrongInterface(data, callback);
                delegate.transactWithoutReply(data, 32);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        map.o(AppState.getInstance());
        map.j().o();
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
        hintView.setVisibility(PoiHelper.isWatch(requireContext()) || !PoiHelper.isOptionEnabled(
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
    public final void onLocationUpdateFinished(int status) {}

    @Override
    public final void onLocationUpdateStarted(ServiceState serviceState) {}

    @Override
    public final void onStateChanged(int source) {
        statusText.setText(PoiHelper.appendStatusSuffix(requireContext(), getString(R.string.activity_loading)));
        refreshMarkers();
    }

    @Override
    public final void onAzimuthChanged(float azimuth) {}

    @Override
    public final void onReset() {
        locationStatus.state = 1;
        refreshMarkers();
    }

    @Override
    public final void onLocateClicked() {
        // Purchase mode 1 blocks choosing a location from the map.
        if (BillingManager.getInstance().getPurchaseMode() == 1) {
            PoiHelper.showInfoDialog(requireActivity());
        } else if (map != null) {
            AppState appState = AppState.getInstance();
            requireActivity();
            // The map camera target becomes the new location, with an empty address.
            LatLng target = map.i().p;
            Location location = new Location("map");
            location.setLatitude(target.latitude);
            location.setLongitude(target.longitude);
            PostalAddress address = new PostalAddress();
            appState.setLocation(new LocationFix(location, address), true);
        }
    }


    public final void refreshMarkers() {
        if (map != null) {
            BitmapUtils.configureMapUi(map);
            locationButton.setImageResource(AppState.getInstance().cell.column == 1 ? R.drawable.ic_baseline_my_location_24 : R.drawable.ic_baseline_location_searching_24);
            BitmapUtils.applyMapType(map, getMapMode(), getContext());
            BitmapUtils.applyMapSettings(map, getContext());
            if (locationStatus.key == null ||
                    !locationStatus.key.equals(AppState.getInstance().cell)) {
                locationStatus = new UpdateStatus(new GridCell(AppState.getInstance().cell), 1);
            }
            if (AppState.getInstance().hasResults()) {
                if (locationStatus.state != 4) {
                    // The camera fits only the first five places, or fewer when fewer exist.
                    BitmapUtils.showPoiOverview((H1_2) map,
                            requireView(), AppState.getInstance().getCurrentSession().currentLocation,
                            AppState.getInstance().getCurrentSession().locationHistory.subList(0, Math.min(AppState.getInstance().getCurrentSession().locationHistory.size(), 5)),
                            (int) PoiHelper.dpToPx(requireContext(),
                                    25));
                    statusText.setVisibility(View.GONE);
                }

                ArrayList<PlaceInfo> list = AppState.getInstance().getCurrentSession().locationHistory;
                // Expected markers are pairs of place and allowed flag, so a change in the flag
                // alone does not count as a match.
                HashSet<Pair<PlaceInfo, Boolean>> markersToAdd = new HashSet<>();
                for (int i = 0; i < list.size(); i++) {
                    markersToAdd.add(new Pair<>(list.get(i), BillingManager.getInstance().isProductTypeAllowed(i)));
                }
                // Existing markers that match a place by position and title are updated and taken
                // out of the to-add set; others are removed. Leaving the inner loop at once after
                // the remove avoids iterating a changed set.
                Iterator<MapMarker> iterator = markers.iterator();
                m1:
                while (iterator.hasNext()) {
                    MapMarker marker = iterator.next();
                    for (Pair<PlaceInfo, Boolean> markerData : markersToAdd) {
                        LatLng position;
                        // Reads the marker position from its delegate.
                        try {
                            BaseProxy delegate = (DelegateProxy) marker.delegate;
                            Parcel reply = delegate.transactWithReply(delegate.obtainData(), 4);
                            // A zero flag means no position was written, which leaves position
                            // null.
                            position = reply.readInt() == 0 ? null : LatLng.CREATOR.createFromParcel(reply);
                            reply.recycle();
                        } catch (RemoteException e) {
                            throw new RuntimeRemoteException(e);
                        }
                        if (position.equals(markerData.first.location.getLatLng()) &&
                                marker.getTitle() != null &&
                                marker.getTitle().equals(markerData.first.label)) {
                            BitmapUtils.updateMarker(getContext(),
                                    1, marker, markerData);
                            markersToAdd.remove(markerData);
                            continue m1;
                        }
                    }
                    // Removes the marker from the map.
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        BaseProxy delegate = (DelegateProxy) marker.delegate;
                        delegate.transactWithoutReply(delegate.obtainData(), 1);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    iterator.remove();
                }

                for (Pair<PlaceInfo, Boolean> markerData : markersToAdd) {
                    MapMarker marker = BitmapUtils.addMarker(requireContext(), map,
                            1, markerData);
                    // addMarker may return null; such places get no tracked marker.
                    if (marker != null) {
                        markers.add(marker);
                    }
                }
                locationStatus.state = 4;
            } else if (AppState.getInstance().hasLocation()) {
                // The camera and map are reset only on entering the state, so later calls do not
                // undo the user's panning.
                if (locationStatus.state != 3) {
                    BitmapUtils.moveCamera(2, map,
                            ArgumentPacker.newLatLngZoom(
                                    AppState.getInstance().getCurrentSession().currentLocation.getLatLng(), 15));
                    statusText.setVisibility(View.GONE);
                    clearMap();
                    markers.clear();
                }
                locationStatus.state = 3;
            } else {
                if (locationStatus.state != 2) {
                    BitmapUtils.moveCamera(2, map,
                            ArgumentPacker.newLatLngZoom(new LatLng(0, 0), 2));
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
        H1_2 googleMap = this.map;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            BaseProxy delegate = (MapDelegateProxy) googleMap.q;
            delegate.transactWithoutReply(delegate.obtainData(), 14);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
