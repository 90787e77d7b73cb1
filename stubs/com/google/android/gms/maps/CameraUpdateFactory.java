// Stands in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps.CameraUpdateFactory), on Web Mercator with 256 dp tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Unlike the Maps SDK, where these factories throw until the maps library has been initialized,
 * these work at any time.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(map -> new CameraPosition(map.camera.target, map.camera.zoom + amount));
    }

    /** Fits the bounds into the map view less the padding; the view must have been laid out. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            if (map.view.getWidth() == 0 || map.view.getHeight() == 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            double west = GoogleMap.mercatorX(bounds.southwest.longitude);
            double east = GoogleMap.mercatorX(bounds.northeast.longitude);
            double width = east >= west ? east - west : east + 1.0 - west;
            double north = GoogleMap.mercatorY(bounds.northeast.latitude);
            double south = GoogleMap.mercatorY(bounds.southwest.latitude);
            float density = map.view.getResources().getDisplayMetrics().density;
            double zoomX = Math.log((map.view.getWidth() - 2.0 * padding) / density / 256.0 / Math.max(width, 1e-9)) / Math.log(2);
            double zoomY = Math.log((map.view.getHeight() - 2.0 * padding) / density / 256.0 / Math.max(south - north, 1e-9)) / Math.log(2);
            double centerY = (north + south) / 2.0;
            double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * centerY))));
            double longitude = (west + width / 2.0) * 360.0 - 180.0;
            return new CameraPosition(new LatLng(latitude, longitude), (float) Math.max(2.0, Math.min(21.0, Math.min(zoomX, zoomY))));
        });
    }
}
