// Stands in for Google Maps' Polyline (com.google.android.gms.maps.model.Polyline); it lives in the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
    }

    /**
     * Returns the stored list itself, not a snapshot as in Google Maps.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
