package app.handlers;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;

import app.binder.ProxyBase;
import app.camera.ArgumentPacker;
import app.delegates.SettingsDelegate;
import app.errors.RemoteCallException;
import app.nearby.map.PoiListFragment;
import app.location.LocationFix;
import app.maps.MapReadyCallback;
import app.poi.helpers.BitmapUtils;
import app.reporting.CrashReportHandler;

import com.google.android.gms.internal.measurement.H1_2;

import de.alratia.osmlocator.base.activities.ReportErroneousActivity;

/**
 * Mode 0 expects a ReportErroneousActivity and shows its POI; any other mode expects a
 * PoiListFragment and only recenters on the tapped POI.
 */
public final class ReportErroneousMapCallback implements MapReadyCallback {
    public final int mode;
    public final Object target;

    public ReportErroneousMapCallback(final Object target, final int mode) {
        this.mode   = mode;
        this.target = target;
    }

    @Override
    public final void onMapReady(final H1_2 gMap) {
        switch (this.mode) {
            case (0): {
                final ReportErroneousActivity activity = ((ReportErroneousActivity) this.target);

                final CrashReportHandler settings = gMap.j();

                // Passes 0 to the settings delegate through transaction 8.
                try {
                    final ProxyBase delegate = (SettingsDelegate) settings.delegate;
                    final Parcel parcel = delegate.obtainParcel();
                    parcel.writeInt(0);
                    // A RemoteException is rethrown unchecked, so a failed call aborts the rest of
                    // the map setup.
                    delegate.transact(parcel, 8);
                } catch (final RemoteException ex) {
                    throw new RemoteCallException(ex);
                }

                final LocationFix fix = activity.poi.fix;

                // Zoom 15 frames the reported POI; the list-fragment mode uses the closer zoom 18.
                BitmapUtils.moveCamera(1, gMap, ArgumentPacker.cameraUpdate(fix.getLatLng(), 15.0F));
                BitmapUtils.addMarker(activity, gMap, 4, new Pair<>(activity.poi, false));

                BitmapUtils.showLocation(gMap, activity.poi);
                BitmapUtils.setupMap(gMap, activity);

                // Mode 0 of the dispatcher only forwards a non-null location to the app state.
                gMap.q(new ServiceDispatcher(0));
                break;
            }

            default: {
                final PoiListFragment listFrag = ((PoiListFragment) this.target);

                BitmapUtils.moveCamera(2, gMap, ArgumentPacker.cameraUpdate(listFrag.clickedPoi.fix.getLatLng(), 18.0F));

                break;
            }
        }
    }

}
