// Stands in for the measurement SDK's core (zzdf): its log tag, its event listeners, the bound
// measurement service (none here) and its task queue.
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class g0_2 {
    public final String a = "FA";
    public final List<Object> e = new ArrayList<>();
    public Service h;

    /** Runs a queued measurement task. */
    public void e(Runnable task) {
        task.run();
    }

    public interface Service {
        void registerOnMeasurementEventListener(e0 listener) throws RemoteException;
    }
}
