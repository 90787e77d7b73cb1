// Stands in for Google Maps' UiSettings (com.google.android.gms.maps.UiSettings).
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean zoomControlsEnabled;
    public boolean gesturesEnabled = true;

    /**
     * MapView here ignores both flags.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
