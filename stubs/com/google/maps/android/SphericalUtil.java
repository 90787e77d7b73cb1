// Stands in for android-maps-utils' SphericalUtil (com.google.maps.android.SphericalUtil), which needs the Maps SDK.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

public final class SphericalUtil {
    private static final double EARTH_RADIUS = 6371009.0;

    private SphericalUtil() {
    }

    /** The point at the given distance in metres and heading in degrees from the start. */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        double d = distance / EARTH_RADIUS;
        double h = Math.toRadians(heading);
        double lat = Math.toRadians(from.latitude);
        double lng = Math.toRadians(from.longitude);
        double sinLat = Math.sin(lat) * Math.cos(d) + Math.cos(lat) * Math.sin(d) * Math.cos(h);
        double dLng = Math.atan2(Math.sin(d) * Math.cos(lat) * Math.sin(h), Math.cos(d) - Math.sin(lat) * sinLat);
        return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(lng + dLng));
    }
}
