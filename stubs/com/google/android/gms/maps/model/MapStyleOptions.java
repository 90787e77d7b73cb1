// Stands in for Google Maps' MapStyleOptions (com.google.android.gms.maps.model.MapStyleOptions).
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    public final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }
}
