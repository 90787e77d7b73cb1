// Stands in for datatransport's TransportContext.Builder.
package app.compat;

import app.transport.TransportInfo;
import transport.EventPriority;

public final class ContentInfoApi21Impl {
    public String backendName;
    public EventPriority priority;
    public byte[] extras;

    public void setBackendName(String backendName) {
        this.backendName = backendName;
    }

    /**
     * No check that a backend name was set, so a missing one gives a null name; the library's
     * builder throws IllegalStateException instead.
     */
    public TransportInfo build() {
        return new TransportInfo(backendName, extras, priority);
    }
}
