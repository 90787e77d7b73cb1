package app.handlers;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ParcelHelper;
import app.binder.ProxyBase;
import app.camera.ArgumentPacker;
import app.delegates.MapDelegate;
import app.errors.RemoteCallException;
import app.listeners.ActivityCallback;
import app.maps.CallbackStub;
import app.maps.MapReadyCallback;
import app.places.AppState;
import app.poi.helpers.BitmapUtils;

import com.google.android.gms.internal.measurement.H1_2;
import com.google.android.gms.maps.model.LatLng;

import de.alratia.osmlocator.base.activities.ReportMissingActivity;

/**
 * Sets up the map for reporting a missing place and registers an activity callback with the map
 * delegate.
 */
public final class ReportMissingMapCallback implements MapReadyCallback {

    public final ReportMissingActivity activity;
    public final Bundle savedState;

    public ReportMissingMapCallback(final ReportMissingActivity reportMissing, final Bundle savedState) {
        this.activity   = reportMissing;
        this.savedState = savedState;
    }

    @Override
    public final void onMapReady(final H1_2 gMap) {
        // Stored on the activity before setup so the later activity callbacks can reach the map.
        this.activity.poiHolder = gMap;

        BitmapUtils.setupMap(gMap, this.activity);

        BitmapUtils.setupMarkers(gMap, 3, this.activity);

        // The camera is positioned only on a fresh start; when state is restored, the existing
        // camera position is kept.
        if ((this.savedState) == null)
            if (AppState.getInstance().hasLocation())
                BitmapUtils.moveCamera(1, gMap, ArgumentPacker.cameraUpdate(AppState.getInstance().getCurrentSession().currentLocation.getLatLng(), 15.0F));
            else
                BitmapUtils.moveCamera(1, gMap, ArgumentPacker.cameraUpdate(new LatLng(0.0, 0.0), 2.0F));

        final ActivityCallback callback = new ActivityCallback(this.activity, 11);
        final ProxyBase delegate = (MapDelegate) gMap.q;
        try {
            final CallbackStub stub = new CallbackStub(callback);
            final Parcel parcel = delegate.obtainParcel();
            ParcelHelper.writeBinder(parcel, stub);
            // A RemoteException here is rethrown unchecked, after the camera has already been set.
            delegate.transact(parcel, 97);
        } catch (final RemoteException ex) { throw new RemoteCallException(ex); }
    }

}
