package app.nearby.map;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.internal.measurement.H1_2;

import binder.BaseProxy;
import binder.ParcelHelper;
import camera.ArgumentPacker;
import checks.Checks;
import mapdelegate.MapDelegateProxy;
import remote.RuntimeRemoteException;
import viewcompat.ScrollFactorApi26;
import viewcompat.ScrollFactorCompat;
import wrapper.ObjectWrapper;
import wrapper.ObjectWrapperStub;

/**
 * On watches, a rotary or scroll-wheel motion event is turned into a map zoom.
 */
public final class MapScrollZoomListener implements View.OnGenericMotionListener {
    public final NearbyMapFragment owner;

    public MapScrollZoomListener(NearbyMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onGenericMotion(View v, MotionEvent event) {
        NearbyMapFragment owner = this.owner;
        boolean handled;
        // Action 8 is a scroll event; source 4194304 is checked before the axis is read.
        if (event.getAction() == 8 && event.isFromSource(4194304)) {
            // The value is negated so that turning forward zooms in; dividing the scaled value by
            // 100 turns it into a zoom step, so a scaled scroll of 50 zooms by 0.5.
            float scroll = -event.getAxisValue(26);
            ViewConfiguration configuration = ViewConfiguration.get(owner.requireContext());
            Context context = owner.requireContext();
            float scrollFactor;
            if (Build.VERSION.SDK_INT >= 26) {
                scrollFactor = ScrollFactorApi26.getVerticalScrollFactor(configuration);
            } else {
                scrollFactor = ScrollFactorCompat.getLegacyVerticalScrollFactor(configuration, context);
            }
            float scaledScroll = scrollFactor * scroll;
            H1_2 map = owner.map;
            float zoomDelta = scaledScroll / 100.0F;
            ObjectWrapper cameraUpdate;
            // Builds a zoom camera update through the camera update factory delegate.
            try {
                BaseProxy factory = ArgumentPacker.factoryDelegate;
                // Throws if the camera factory delegate has not been set up before the first
                // event.
                Checks.checkNotNull(factory, "CameraUpdateFactory is not initialized");
                Parcel data = factory.obtainData();
                data.writeFloat(zoomDelta);
                Parcel reply = factory.transactWithReply(data, 5);
                cameraUpdate = ObjectWrapperStub.asInterface(reply.readStrongBinder());
                // The reply parcel is recycled after its binder is read, and it is not used again.
                reply.recycle();
                Checks.checkPresent(cameraUpdate);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // Applies the camera update to the map.
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                BaseProxy delegate = (MapDelegateProxy) map.q;
                Parcel data = delegate.obtainData();
                ParcelHelper.writeStrongInterface(data, cameraUpdate);
                delegate.transactWithoutReply(data, 4);
                handled = true;
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } else {
            // Unhandled events return false so the view can process them itself.
            handled = false;
        }
        return handled;
    }
}
