/*
 * Places and styles map content for a GoogleMap. It adds place markers and their history
 * polylines, draws small and large pin bitmaps, and moves or fits the camera. It also applies a
 * style chosen in preferences and switches the map type. addTileOverlay hands each new marker to
 * setMarkerIcons, which stores the place pair as the marker tag and caches icon descriptors on the
 * shared MarkerIcons objects from IconManager. styleIdsByMap is shared static state: applyMapStyle
 * reads it to skip reloading a style that is already applied and updates it only after a
 * successful apply. zoomToFitRoute falls back to LayoutChangeFitListener when the map view cannot
 * take a bounds update yet.
 */
package app.poi.helpers;

import de.alratia.osmlocator.R;

import androidx.preference.PreferenceManager;
import common.AppLogger;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.common.util.IOUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.location.LocationFix;
import app.location.IconStyle;
import app.location.MarkerIcons;
import app.location.PlaceInfo;
import app.map.icons.IconManager;
import app.map.icons.PinMarkerDrawable;
import app.places.AppState;

/**
 * Static helpers that set up the map and its markers.
 */
public abstract class BitmapUtils {
    /**
     * Raw style resource last applied to each map.
     */
    public static final HashMap<GoogleMap, Integer> styleIdsByMap = new HashMap<>();

    /**
     * Adds a marker for the given place to the map and sets its icon, tag and, in mode 1, its
     * title and snippet. Returns {@code null} if the map returned no marker.
     */
    public static Marker addTileOverlay(final Context context, GoogleMap map, int pinProvider, Pair<PlaceInfo, Boolean> placeBooleanPair) {
        // The marker is placed at the LatLng of the pair's PlaceInfo location, and addMarker may
        // hand back null.
        final Marker TileOverlay = map.addMarker(new MarkerOptions().position(placeBooleanPair.first
                .location
                .getLatLng()));
        // Only a real marker gets its icon and tag, so callers must handle the null result.
        if (TileOverlay != null) {
            setMarkerIcons(context, pinProvider, TileOverlay, placeBooleanPair);
            return TileOverlay;
        }
        return null;
    }

    /**
     * Draws one polyline for each recorded history segment, and every segment of a place gets the
     * same colour from its label hash. For example, a hashCode of 45 gives 45 % 22 = 1, so
     * markerColors[1] is used.
     */
    public static void addPolylines(GoogleMap map, PlaceInfo placeInfo) {
        for (ArrayList<Location> locations : placeInfo.history) {
            final PolylineOptions pipeline = new PolylineOptions();
            pipeline.color(PoiHelper.markerColors[Math.abs(placeInfo
                    .label
                    .hashCode()) % 22]);
            // Points are added in list order, so the line follows the recorded sequence of fixes.
            for (final Location location : locations) {
                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                pipeline.add(latLng);
            }
            map.addPolyline(pipeline);
        }
    }

    /**
     * Aligns the map control with id 4, found beside the view with id 1, to the top of its parent.
     */
    public static void positionZoomControls(View view) {
        if (view == null) {
            return;
        }
        final View anchor = view.findViewById(Integer.parseInt("1"));
        if (anchor != null) {
            // The zoom control is searched in the anchor's parent rather than in the given view,
            // and each missing lookup ends the method without error.
            final View parent = (View) anchor.getParent();
            if (parent != null) {

                // Find zoom controls
                View zoomControls = parent.findViewById(Integer.parseInt("4"));

                if (zoomControls != null) {

                    // Set layout parameters
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();

                    // Clearing ALIGN_PARENT_BOTTOM with 0 leaves only the top rule, so the control
                    // sits at the top with 16 dp of space above and to the right.
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    params.setMargins(0, (int) PoiHelper.dpToPx(view.getContext(), 16), (int) PoiHelper.dpToPx(view.getContext(), 16), 0);
                }
            }
        }
    }

    /**
     * The small pin is built with mode 0 at 40 dp wide and 62 dp high, with text at half the pixel
     * size of 40 dp. The bitmap takes the drawable's intrinsic size, and ARGB_8888 keeps the
     * transparent area around the pin.
     */
    public static Bitmap createSmallMarkerBitmap(Context context, IconStyle style, boolean blurred) {
        PinMarkerDrawable drawable = new PinMarkerDrawable(context, style, blurred, (int) PoiHelper.dpToPx(context, 40), (int) PoiHelper.dpToPx(context, 62), 0);

        float textSize = PoiHelper.dpToPx(drawable.context, 40);
        drawable.textPaint.setTextSize(textSize / 2.0F);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Create a canvas that we can draw on
        Canvas canvas = new Canvas(bitmap);
        // Draw in the canvas
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The large pin differs from the small one only in its 100 dp width, mode 1 and text at 40 dp
     * divided by 3.5, which is about 11.4 dp.
     */
    public static Bitmap createLargeMarkerBitmap(Context context, IconStyle style, boolean blurred) {
        PinMarkerDrawable drawable = new PinMarkerDrawable(context, style, blurred, (int) PoiHelper.dpToPx(context, 100), (int) PoiHelper.dpToPx(context, 62), 1);

        float textSize = PoiHelper.dpToPx(drawable.context, 40);
        drawable.textPaint.setTextSize(textSize / 3.5F);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        // Create a canvas that we can draw on
        Canvas canvas = new Canvas(bitmap);

        // Draw in the canvas
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * AppState is registered as the location source before the my-location layer is switched on.
     * The SecurityException that the map throws without location permission is logged and not
     * rethrown.
     */
    public static void setLocationEnabled(GoogleMap googleMap) {
        try {
            googleMap.setLocationSource(AppState.getInstance());
            int enabled = AppState
                    .getInstance()
                    .isLocationEnabled() ? 1 : 0;
            googleMap.setMyLocationEnabled(enabled == 1);
        } catch (SecurityException exception) {
            AppLogger.getInstance()
                    .logError(exception);
        }
    }


    /**
     * Applies the given camera update to the map; mode 1 moves the camera at once, any other mode
     * animates it.
     */
    public static void moveCameraTo(int mode, GoogleMap baseMap, CameraUpdate cameraUpdate) {

        if (mode == 1) {
            baseMap.moveCamera(cameraUpdate);
        } else {
            baseMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * The fit radius is the distance from the current fix to the last place in displayList, so an
     * empty list fails on get(-1). The points at that radius to the north, east, south and west
     * form bounds centred on the fix. For example, a last place 500 m away gives a box about 1000
     * m across.
     */
    public static void zoomToFitRoute(GoogleMap baseMap, View mapView, LocationFix currentLocation, List<PlaceInfo> displayList, int padding) {

        // Zoom to route bounds
        final float length = displayList
                .get(displayList.size() - 1).location.location
                .distanceTo(currentLocation.location);

        LatLng centralPoint = currentLocation.getLatLng();

        LatLngBounds.Builder latLngBounds = LatLngBounds.builder();

        double distance = length;
        latLngBounds.include(SphericalUtil.computeOffset(centralPoint, distance, 0.0));
        latLngBounds.include(SphericalUtil.computeOffset(centralPoint, distance, 90.0));
        latLngBounds.include(SphericalUtil.computeOffset(centralPoint, distance, 180.0));
        latLngBounds.include(SphericalUtil.computeOffset(centralPoint, distance, 270.0));

        LatLngBounds visibleRectangle = latLngBounds.build();

        try {
            // Padding is capped at a third of the smaller view side. For example, a 900 by 1500
            // view with padding 200 gives min(300, 500, 200) = 200.
            int minimumOfViewport = Math.min(Math.min(mapView.getWidth() / 3, mapView.getHeight() / 3), padding);
            BitmapUtils.moveCameraTo(2, baseMap,
                    CameraUpdateFactory.newLatLngBounds(visibleRectangle, minimumOfViewport));
        } catch (IllegalStateException e) {
            // An IllegalStateException here means the map view has no size yet, so the same bounds
            // are applied later by a layout listener.
            mapView.addOnLayoutChangeListener(new LayoutChangeFitListener(mapView, padding, baseMap, visibleRectangle));
        }
    }

    /**
     * The preference value is matched against four named styles. Any other value follows the
     * system night mode, giving the dark style at night and the light one otherwise.
     */
    public static void applyMapStyle(GoogleMap baseMap, Context context) {

        Integer style = styleIdsByMap.get(baseMap); // currently assigned style
        String styleName = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.map_style_key), context.getString(R.string.map_style_default));

        int resId;
        if (styleName.equals(context.getString(R.string.map_style_light))) {
            resId = R.raw.map_style_light;
        } else if (styleName.equals(context.getString(R.string.map_style_dark))) {
            resId = R.raw.map_style_dark;
        } else if (styleName.equals(context.getString(R.string.map_style_silver))) {
            resId = R.raw.map_style_silver;
        } else if (styleName.equals(context.getString(R.string.map_style_retro))) {
            resId = R.raw.map_style_retro;
        } else {
            boolean isDarkMode = (context.getResources()
                    .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

            if (isDarkMode) {
                resId = R.raw.map_style_dark;
            } else {
                resId = R.raw.map_style_light;
            }
        }

        // The style is reloaded only when the map has no recorded style or a different one.
        boolean change = (style == null || style != resId);

        if (change) {
            MapStyleOptions mapStyleOptions;
            boolean success = true;

            // The raw JSON resource is read fully into memory in 1024-byte chunks and decoded as
            // UTF-8.
            InputStream raw_json = context.getResources()
                    .openRawResource(resId);

            try {
                byte[] buffer;
                ByteArrayOutputStream tmp = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int bytesRead = 0;

                try {
                    while ((bytesRead = raw_json.read(b, 0, b.length)) != -1) {
                        tmp.write(b, 0, bytesRead);
                    }
                } finally {
                    // Both streams are closed in finally, so they are released even when a read
                    // fails.
                    IOUtils.closeQuietly(raw_json);
                    IOUtils.closeQuietly(tmp);
                }

                buffer = tmp.toByteArray();

                String jsonString = new String(buffer, "UTF-8");
                mapStyleOptions = new MapStyleOptions(jsonString);
            } catch (IOException e){
                // A read failure becomes an unchecked Resources.NotFoundException, so callers see
                // a runtime exception instead of an IOException.
                throw new Resources.NotFoundException("Failed to read resource " + resId + ": " + e.toString());
            }

            // Only a style that the map accepts is recorded, so a rejected style is tried again on
            // the next call.
            success = baseMap.setMapStyle(mapStyleOptions);

            if (success) {
                styleIdsByMap.put(baseMap, resId);
            }
        }
    }

    /**
     * Sets the map type to 4 if {@link PoiHelper#isTypeEnabled} holds for the given type, else to
     * 1; nothing is sent when the map already has that type.
     */
    public static void updateMapType(GoogleMap baseMap, int fav, Context context) {
        int mapType;
        // The hybrid type is used when the given type is enabled; otherwise the normal type is
        // used.
        if (PoiHelper.isTypeEnabled(context, fav)) {
            mapType = GoogleMap.MAP_TYPE_HYBRID;
        } else {
            mapType = GoogleMap.MAP_TYPE_NORMAL;
        }

        if (baseMap.getMapType() != mapType) {
            baseMap.setMapType(mapType);
        }
    }

    /**
     * Sets the icon and the tag of the marker and, in mode 1, its title and snippet.
     */
    public static void setMarkerIcons(Context context, int dp, Marker marker, Pair<PlaceInfo, Boolean> place) {
        BitmapDescriptor icon;
        // There are four icon variants. With the option on and the type alerted, place.second
        // picks the large blurred icon over the large one; otherwise the small blurred over the small.
        if (PoiHelper.isCategoryIconsEnabled(context) && PoiHelper.isTypeAlerted(context, dp)) {
            if (place.second) {
                MarkerIcons storage = IconManager
                        .getInstance()
                        .getIcon(place.first);
                // Each descriptor is created once from its bitmap and stored on the shared
                // MarkerIcons, so later markers for the same icon reuse it.
                if (storage.descriptorLargeBlurred == null) {
                    storage.descriptorLargeBlurred = BitmapDescriptorFactory.fromBitmap(storage.bitmapLargeBlurred);
                }
                icon = storage.descriptorLargeBlurred;
            } else {
                MarkerIcons storage = IconManager
                        .getInstance()
                        .getIcon(place.first);
                if (storage.descriptorLarge == null) {
                    storage.descriptorLarge = BitmapDescriptorFactory.fromBitmap(storage.bitmapLarge);
                }
                icon = storage.descriptorLarge;
            }
        } else {
            if (place.second) {
                MarkerIcons storage = IconManager
                        .getInstance()
                        .getIcon(place.first);
                if (storage.descriptorSmallBlurred == null) {
                    storage.descriptorSmallBlurred = BitmapDescriptorFactory.fromBitmap(storage.bitmapSmallBlurred);
                }
                icon = storage.descriptorSmallBlurred;
            } else {
                MarkerIcons storage = IconManager
                        .getInstance()
                        .getIcon(place.first);
                if (storage.descriptorSmall == null) {
                    storage.descriptorSmall = BitmapDescriptorFactory.fromBitmap(storage.bitmapSmall);
                }
                icon = storage.descriptorSmall;
            }
        }

        // A null icon is still sent.
        marker.setIcon(icon);
        // The whole place pair becomes the tag, and the info window listeners cast getTag() to
        // Pair and read first to get the PlaceInfo back.
        marker.setTag(place);
        // The same dp value that selects the alerted type also decides here whether the marker
        // gets a title (the label) and a snippet (the display parts joined with newlines).
        if (dp == 1) {
            marker.setTitle(place.first
                    .label);
            marker.setSnippet(PoiHelper
                    .joinSpannable("\n", place.first
                            .getDisplayParts(1))
                    .toString());
        }
    }
}
