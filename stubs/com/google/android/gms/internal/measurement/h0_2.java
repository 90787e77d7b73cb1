// Stands in for the measurement SDK's queued task that registers an event listener with the service.
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

public final class h0_2 implements Runnable {
    public final g0_2 measurement;
    public final e0 listener;
    public final int mode;

    public h0_2(g0_2 measurement, e0 listener, int mode) {
        this.measurement = measurement;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (measurement.h == null) {
            return;
        }
        try {
            measurement.h.registerOnMeasurementEventListener(listener);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
