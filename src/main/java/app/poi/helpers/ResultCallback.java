package app.poi.helpers;

import android.os.RemoteException;
import android.util.Pair;

import com.google.android.gms.internal.measurement.H1_2;

import app.location.PlaceInfo;

/**
 * A simple {@link E1.b_2} which will move the camera of the specified {@link H1_2} to the {@link
 * PlaceInfo} of the clicked marker.
 */
public final class ResultCallback implements E1.b_2 {
    /**
     * A specification of which mode this callback is operating in.
     */
    public final int mode;

    /**
     * The delegate used to move the camera.
     */
    public final H1_2 delegate;

    /**
     * Constructs a new {@code ResultCallback}.
     *
     * @param delegate the {@link H1_2} to operate on
     * @param mode     the operating mode
     */
    public ResultCallback(final H1_2 delegate, final int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    /**
     * Both branches move the camera to the place at zoom 18 through moveCameraTo's non-immediate
     * path. Any mode other than 0 also opens the info window.
     */
    @Override
    public void f(final G1.g_2 placeResult) {
        switch (mode) {
            case 0: {
                // The payload must be a Pair whose first element is a PlaceInfo; anything else
                // throws ClassCastException.
                final E1.a_2 update = a.a_2.j(((PlaceInfo) ((Pair) placeResult
                        .a())
                        .first)
                        .location
                        .getLatLng(), 18f);
                BitmapUtils.moveCameraTo(2, delegate, update);
                break;
            }

            default: {
                final E1.a_2 update = a.a_2.j(((PlaceInfo) ((Pair) placeResult
                        .a())
                        .first)
                        .location
                        .getLatLng(), 18f);
                BitmapUtils.moveCameraTo(2, delegate, update);
                // show the marker's info window
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    final A1.a_2 marker = (A1.b_2) placeResult.a;
                    marker.H(marker.D(), 11);
                } catch (RemoteException e) {
                    // The RemoteException is rethrown wrapped, so f declares no checked exception.
                    throw new C0.c_2(e);
                }
                break;
            }
        }
    }
}
