// Stands in for datatransport's TransportContext (a backend name, extras and priority).
package app.transport;

import app.compat.ContentInfoApi21Impl;
import transport.EventPriority;

public final class TransportInfo {
    public final String backendName;
    public final byte[] extras;
    public final EventPriority priority;

    public TransportInfo(String backendName, byte[] extras, EventPriority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static ContentInfoApi21Impl builder() {
        return new ContentInfoApi21Impl();
    }
}
