// Stands in for the measurement SDK's binder wrapper around an event listener.
package com.google.android.gms.internal.measurement;

import events.AnalyticsEventListener;

public final class e0 {
    public final AnalyticsEventListener listener;

    public e0(AnalyticsEventListener listener) {
        this.listener = listener;
    }
}
