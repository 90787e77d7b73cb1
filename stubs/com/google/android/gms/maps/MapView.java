// Stands in for Google Maps' MapView (com.google.android.gms.maps.MapView): a plain view that draws the stand-in map's markers, lines and location on a flat background.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /** Hands the map over on the main thread, as the real view does once the map is ready. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Can be called from any thread here; the SDK requires the main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * These lifecycle methods are empty. The SDK view needs them forwarded before it shows
     * anything, but this view draws without them.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    private float[] toScreen(LatLng point) {
        double world = 256.0 * Math.pow(2.0, map.camera.zoom) * getResources().getDisplayMetrics().density;
        double dx = GoogleMap.mercatorX(point.longitude) - GoogleMap.mercatorX(map.camera.target.longitude);
        double dy = GoogleMap.mercatorY(point.latitude) - GoogleMap.mercatorY(map.camera.target.latitude);
        return new float[] {(float) (getWidth() / 2.0 + dx * world), (float) (getHeight() / 2.0 + dy * world)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // There are no tiles or touch gestures. Only the hybrid type changes the flat background,
        // so satellite, terrain and none all look like normal.
        canvas.drawColor(map.mapType == GoogleMap.MAP_TYPE_HYBRID ? Color.rgb(60, 80, 60) : Color.rgb(242, 239, 233));
        paint.setStrokeWidth(4.0f * getResources().getDisplayMetrics().density);
        for (Polyline polyline : map.polylines) {
            paint.setColor(polyline.getColor());
            for (int i = 1; i < polyline.getPoints().size(); i++) {
                float[] a = toScreen(polyline.getPoints().get(i - 1));
                float[] b = toScreen(polyline.getPoints().get(i));
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        if (map.myLocationEnabled && map.myLocation != null) {
            float[] p = toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setColor(Color.rgb(66, 133, 244));
            canvas.drawCircle(p[0], p[1], 8.0f * getResources().getDisplayMetrics().density, paint);
        }
        for (Marker marker : map.markers) {
            float[] p = toScreen(marker.getPosition());
            if (marker.getIcon() != null && marker.getIcon().bitmap != null) {
                // Anchored at the bottom centre, like a default marker.
                canvas.drawBitmap(marker.getIcon().bitmap, p[0] - marker.getIcon().bitmap.getWidth() / 2.0f, p[1] - marker.getIcon().bitmap.getHeight(), null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(p[0], p[1], 6.0f * getResources().getDisplayMetrics().density, paint);
            }
        }
    }
}
