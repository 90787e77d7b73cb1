package app.poi.helpers;

import J1.PreferenceHelper;
import common.AppLogger;

import P2.u0_2;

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

import com.google.android.gms.internal.measurement.H1_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.location.LocationFix;
import app.location.MapStyle;
import app.location.MarkerIcons;
import app.location.PlaceInfo;
import app.map.icons.IconManager;
import app.map.icons.PinMarkerDrawable;
import app.places.AppState;

import n1.E_2;

/**
 * Static helpers that talk to the map and marker delegates through Parcels and numbered
 * transaction codes. Every RemoteException is rethrown wrapped as an unchecked exception.
 */
public abstract class BitmapUtils {
    /**
     * Raw style resource last applied to each map.
     */
    public static final HashMap<H1_2, Integer> styleIdsByMap = new HashMap<>();

    /**
     * Adds a marker for the given place to the map and sets its icon, tag and, in mode 1, its
     * title and snippet. Returns {@code null} if the map returned no marker.
     */
    public static G1.g_2 addTileOverlay(final Context context, H1_2 map, int pinProvider, Pair<PlaceInfo, Boolean> placeBooleanPair) {
        // Only the position comes from the place; the other option values are the same for every
        // marker.
        H1_2 googleMapController = map;
        G1.h_2 TileOverlayOptions;
        G1.g_2 TileOverlay;

        TileOverlayOptions = new G1.h_2();
        TileOverlayOptions.x = true;
        TileOverlayOptions.y = false;
        TileOverlayOptions.z = 0.0f;
        TileOverlayOptions.A = 0.5f;
        TileOverlayOptions.B = 0.0f;
        TileOverlayOptions.C = 1.0f;
        TileOverlayOptions.E = 0;
        TileOverlayOptions.u = 0.5f;
        TileOverlayOptions.v = 1.0f;
        TileOverlayOptions.p = placeBooleanPair.first
                .location
                .getLatLng();
        try {
            final A1.a_2 delegate = (F1.g_2) googleMapController.q;
            final Parcel parcel = delegate.D();
            A1.i.b(parcel, TileOverlayOptions);
            // The reply is recycled once its binder is read. A null binder means no marker, and
            // the method then returns null without setting icons.
            final Parcel reply = delegate.c(parcel, 11);
            final A1.d_2 markerDelegate = A1.c_2.G(reply.readStrongBinder());
            reply.recycle();
            if (markerDelegate != null) {
                if (TileOverlayOptions.G == 1) {
                    TileOverlay = new G1.a_2(markerDelegate);
                } else {
                    TileOverlay = new G1.g_2(markerDelegate);
                }
            } else {
                TileOverlay = null;
            }
        } catch (RemoteException e) {
            throw new C0.c_2(e);
        }
        if (TileOverlay != null) {
            setMarkerIcons(context, pinProvider, TileOverlay, placeBooleanPair);
            return TileOverlay;
        }
        return null;
    }

    public static void addPolylines(H1_2 map, PlaceInfo placeInfo) {
        // One polyline is added per history segment, so a place with three segments draws three
        // lines.
        for (ArrayList<Location> locations : placeInfo.history) {
            final G1.j_2 pipeline = new G1.j_2();
            // The same label always gets the same color; e.g. a hash of -45 gives 45 % 22 = 1.
            // markerColors needs at least 22 entries.
            pipeline.s = PoiHelper.markerColors[Math.abs(placeInfo
                    .label
                    .hashCode()) % 22];
            for (final Location location : locations) {
                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                final List points = pipeline.p;
                E_2.k(points, "point must not be null.");
                points.add(latLng);
            }

            try {
                final A1.a_2 delegate = (F1.g_2) map.q;
                final Parcel parcel = delegate.D();
                A1.i.b(parcel, pipeline);
                final Parcel reply = delegate.c(parcel, 9);
                final IBinder binder = reply.readStrongBinder();
                final int ignored = A1.f_2.d;
                final A1.g_2 polyline;
                if (binder == null) {
                    polyline = null;
                } else {
                    // A binder in the same process is used directly; otherwise a proxy is made for
                    // the polyline interface.
                    final IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
                    polyline = localInterface instanceof A1.g_2 ? (A1.g_2) localInterface
                            : new A1.e_2(binder, "com.google.android.gms.maps.model.internal.IPolylineDelegate", 0);
                }
                reply.recycle();
                E_2.j(polyline);
            } catch (RemoteException e) {
                throw new C0.c_2(e);
            }
        }
    }

    /**
     * Aligns the map control with id 4, found beside the view with id 1, to the top of its parent.
     */
    public static void positionZoomControls(View view) {
        if (view == null) {
            return;
        }
        // If any view along the way is missing, the layout is left as it is.
        final View anchor = view.findViewById(Integer.parseInt("1"));
        if (anchor != null) {
            final View parent = (View) anchor.getParent();
            if (parent != null) {

                // Find zoom controls
                View zoomControls = parent.findViewById(Integer.parseInt("4"));

                // zoomControls must carry RelativeLayout parameters, or the cast below throws.
                if (zoomControls != null) {

                    // Set layout parameters
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();

                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    // The bottom rule is cleared because top and bottom together would stretch the
                    // control to the parent's height.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    // Margins of 16 dp at the top and right, converted to pixels.
                    params.setMargins(0, (int) PoiHelper.dpToPx(view.getContext(), 16), (int) PoiHelper.dpToPx(view.getContext(), 16), 0);
                }
            }
        }
    }

    public static Bitmap createSmallMarkerBitmap(Context context, MapStyle selectedMapType, boolean addHighlight) {
        PinMarkerDrawable drawable = new PinMarkerDrawable(context, selectedMapType, addHighlight, (int) PoiHelper.dpToPx(context, 40), (int) PoiHelper.dpToPx(context, 62), 0);

        // Text size is half of 40 dp; if 40 dp is 80 px, that is 40 px.
        float textSize = PoiHelper.dpToPx(drawable.context, 40);
        drawable.textPaint.setTextSize(textSize / 2.0F);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Create a canvas that we can draw on
        Canvas canvas = new Canvas(bitmap);
        // Draw in the canvas
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap createLargeMarkerBitmap(Context context, MapStyle selectedMapType, boolean addHighlight) {
        PinMarkerDrawable drawable = new PinMarkerDrawable(context, selectedMapType, addHighlight, (int) PoiHelper.dpToPx(context, 100), (int) PoiHelper.dpToPx(context, 62), 1);

        // Text size is 40 dp divided by 3.5; if 40 dp is 80 px, that is about 22.9 px.
        float textSize = PoiHelper.dpToPx(drawable.context, 40);
        drawable.textPaint.setTextSize(textSize / 3.5F);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        // Create a canvas that we can draw on
        Canvas canvas = new Canvas(bitmap);

        // Draw in the canvas
        drawable.draw(canvas);
        return bitmap;
    }

    public static void setLocationEnabled(H1_2 googleMap) {
        try {
            // A SecurityException from either call is logged, not thrown, and the map is left as
            // it is.
            googleMap.o(AppState.getInstance());
            int enabled = AppState
                    .getInstance()
                    .isLocationEnabled() ? 1 : 0;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                final A1.a_2 iGoogleMapDelegate = (F1.g_2) googleMap.q;
                Parcel parcel = iGoogleMapDelegate.D();
                final int ignored = A1.i.a;
                parcel.writeInt(enabled);
                iGoogleMapDelegate.H(parcel, 22);
            } catch (RemoteException e) {
                throw new C0.c_2(e);
            }
        } catch (SecurityException exception) {
            AppLogger.getInstance()
                    .logError(exception);
        }
    }


    /**
     * Applies the given camera update to the map; mode 1 moves the camera at once, any other mode
     * animates it.
     */
    public static void moveCameraTo(int mode, H1_2 baseMap, E1.a_2 cameraUpdate) {

        // Both paths build the same Parcel. Only the transaction code differs: 4 for the immediate
        // move and 5 for the animated one, as the method comment describes.
        if (mode == 1) {

            try {
                if (false) {
                    throw (RemoteException) null;
                }
                final A1.a_2 delegate = (F1.g_2) baseMap.q;
                final u1.a_2 wrapper = cameraUpdate.a;
                final Parcel parcel = delegate.D();
                A1.i.c(parcel, wrapper);
                delegate.H(parcel, 4);
            } catch (RemoteException e) {
                throw new C0.c_2(e);
            }
        } else {

            try {
                if (false) {
                    throw (RemoteException) null;
                }
                final A1.a_2 delegate = (F1.g_2) baseMap.q;
                final u1.a_2 wrapper = cameraUpdate.a;
                final Parcel parcel = delegate.D();
                A1.i.c(parcel, wrapper);
                delegate.H(parcel, 5);
            } catch (RemoteException e) {
                throw new C0.c_2(e);
            }
        }
    }

    /**
     * displayList must not be empty. Its last place sets the radius, measured as the distance from
     * the current location.
     */
    public static void zoomToFitRoute(H1_2 baseMap, View mapView, LocationFix currentLocation, List<PlaceInfo> displayList, int padding) {

        // Zoom to route bounds
        final float length = displayList
                .get(displayList.size() - 1).location.location
                .distanceTo(currentLocation.location);

        LatLng centralPoint = currentLocation.getLatLng();

        G1.e_2 latLngBounds = new G1.e_2();
        // The box starts empty: a and b begin at +inf and -inf so the first point sets both, and c
        // stays NaN until a point is included, which the check below tests.
        latLngBounds.a = Double.POSITIVE_INFINITY;
        latLngBounds.b = Double.NEGATIVE_INFINITY;
        latLngBounds.c = Double.NaN;
        latLngBounds.d = Double.NaN;

        double distance = length;
        // Four points at the same distance from the center, at angles 0, 90, 180 and 270, give a
        // box around the current location sized by that distance.
        latLngBounds.a(a.a_2.d(centralPoint, distance, 0.0));
        latLngBounds.a(a.a_2.d(centralPoint, distance, 90.0));
        latLngBounds.a(a.a_2.d(centralPoint, distance, 180.0));
        latLngBounds.a(a.a_2.d(centralPoint, distance, 270.0));
        E_2.l("no included points", !Double.isNaN(latLngBounds.c));

        LatLngBounds visibleRectangle = new LatLngBounds(
                new LatLng(latLngBounds.a, latLngBounds.c),
                new LatLng(latLngBounds.b, latLngBounds.d));

        try {
            // This uses the same padding cap as LayoutChangeFitListener. If the update throws
            // IllegalStateException, the same fit is retried from a layout listener.
            int minimumOfViewport = Math.min(Math.min(mapView.getWidth() / 3, mapView.getHeight() / 3), padding);
            BitmapUtils.moveCameraTo(2, baseMap,
                    a.a_2.i(visibleRectangle, minimumOfViewport));
        } catch (IllegalStateException e) {
            mapView.addOnLayoutChangeListener(new LayoutChangeFitListener(mapView, padding, baseMap, visibleRectangle));
        }
    }

    public static void applyMapStyle(H1_2 baseMap, Context context) {

        // The style is reloaded only when the resource differs from the one last applied to this
        // map.
        Integer style = styleIdsByMap.get(baseMap); // currently assigned style
        String styleName = PreferenceHelper.getPreferences(context)
                .getString(context.getString(2131951906), context.getString(2131952163));

        int resId;
        // Four stored names each pick a fixed resource. Any other value, including the default,
        // follows the system night mode.
        if (styleName.equals(context.getString(2131952164))) {
            resId = 2131886087;
        } else if (styleName.equals(context.getString(2131952162))) {
            resId = 2131886086;
        } else if (styleName.equals(context.getString(2131952166))) {
            resId = 2131886089;
        } else if (styleName.equals(context.getString(2131952165))) {
            resId = 2131886088;
        } else {
            boolean isDarkMode = (context.getResources()
                    .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

            if (isDarkMode) {
                resId = 2131886086;
            } else {
                resId = 2131886087;
            }
        }

        // style != resId unboxes style, so this compares values, not Integer identity.
        boolean change = (style == null || style != resId);

        if (change) {
            G1.f_2 mapStyleOptions;
            boolean success = true;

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
                    r1.b_2.b(raw_json);
                    r1.b_2.b(tmp);
                }

                buffer = tmp.toByteArray();

                String jsonString = new String(buffer, "UTF-8");
                mapStyleOptions = new G1.f_2(jsonString);
            } catch (IOException e){
                // A read error becomes a Resources.NotFoundException naming the resource id.
                throw new Resources.NotFoundException("Failed to read resource " + resId + ": " + e.toString());
            }

            try {
                final A1.a_2 delegate = (F1.g_2) baseMap.q;
                Parcel parcel = delegate.D();
                A1.i.b(parcel, mapStyleOptions);
                Parcel reply = delegate.c(parcel, 91);
                // resId is recorded only when the map reports success, so a rejected style is
                // loaded again on the next call.
                success = reply.readInt() != 0;
                reply.recycle();
            } catch (RemoteException e) {
                throw new C0.c_2(e);
            }

            if (success) {
                styleIdsByMap.put(baseMap, resId);
            }
        }
    }

    /**
     * Sets the map type to 4 if {@link PoiHelper#isTypeEnabled} holds for the given type, else to
     * 1; nothing is sent when the map already has that type.
     */
    public static void updateMapType(H1_2 baseMap, int fav, Context context) {
        int mapType;
        if (PoiHelper.isTypeEnabled(context, fav)) {
            mapType = 4;
        } else {
            mapType = 1;
        }

        int currentType;
        try {
            final A1.a_2 delegate = (F1.g_2) baseMap.q;
            Parcel reply = delegate.c(delegate
                    .D(), 15);
            currentType = reply.readInt();
            reply.recycle();
        } catch (RemoteException e) {
            throw new C0.c_2(e);
        }

        if (currentType != mapType) {
            baseMap.p(mapType);
        }
    }

    /**
     * Sets the icon and the tag of the marker and, in mode 1, its title and snippet.
     */
    public static void setMarkerIcons(Context context, int dp, G1.g_2 marker, Pair<PlaceInfo, Boolean> place) {
        E1.a_2 icon;
        // There are four icon variants. With the option on and the type alerted, place.second
        // picks shadow over selected; otherwise it picks focused over normal.
        if (PoiHelper.isOptionEnabled(context) && PoiHelper.isTypeAlerted(context, dp)) {
            if (place.second) {
                MarkerIcons storage = IconManager
                        .getInstance()
                        .getIcon(place.first);
                // Each descriptor is built from its bitmap once and cached on the MarkerIcons, so
                // later markers with the same icon reuse it.
                if (storage.descriptorShadow == null) {
                    storage.descriptorShadow = u0_2.l(storage.bitmapShadow);
                }
                icon = storage.descriptorShadow;
            } else {
                MarkerIcons storage = IconManager
                        .getInstance()
                        .getIcon(place.first);
                if (storage.descriptorSelected == null) {
                    storage.descriptorSelected = u0_2.l(storage.bitmapSelected);
                }
                icon = storage.descriptorSelected;
            }
        } else {
            if (place.second) {
                MarkerIcons storage = IconManager
                        .getInstance()
                        .getIcon(place.first);
                if (storage.descriptorFocused == null) {
                    storage.descriptorFocused = u0_2.l(storage.bitmapFocused);
                }
                icon = storage.descriptorFocused;
            } else {
                MarkerIcons storage = IconManager
                        .getInstance()
                        .getIcon(place.first);
                if (storage.descriptorNormal == null) {
                    storage.descriptorNormal = u0_2.l(storage.bitmapNormal);
                }
                icon = storage.descriptorNormal;
            }
        }

        final A1.d_2 marker1 = marker.a;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // A null icon is still sent, as a null wrapper.
            if (icon == null) {
                final A1.a_2 delegate = (A1.b_2) marker1;
                Parcel parcel = delegate.D();
                A1.i.c(parcel, null);
                delegate.H(parcel, 18);
            } else {
                u1.a_2 iObjectWrapper = icon.a;
                final A1.a_2 delegate = (A1.b_2) marker1;
                Parcel parcel = delegate.D();
                A1.i.c(parcel, iObjectWrapper);
                delegate.H(parcel, 18);
            }
        } catch (RemoteException e) {
            throw new C0.c_2(e);
        }

        try {
            if (false) {
                throw (RemoteException) null;
            }
            // The whole Pair, not just the PlaceInfo, is stored as the tag.
            final u1.c_2 wrapper = new u1.c_2(place);
            final A1.a_2 delegate = (A1.b_2) marker1;
            final Parcel parcel = delegate.D();
            A1.i.c(parcel, wrapper);
            delegate.H(parcel, 29);
        } catch (RemoteException e) {
            throw new C0.c_2(e);
        }

        if (dp == 1) {
            final String title = place.first
                    .label;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                final A1.a_2 delegate = (A1.b_2) marker1;
                final Parcel parcel = delegate.D();
                parcel.writeString(title);
                delegate.H(parcel, 5);
            } catch (RemoteException e) {
                throw new C0.c_2(e);
            }

            // The snippet is the place's display parts for 1, joined with newlines.
            final String snippet = PoiHelper
                    .joinSpannable("\n", place.first
                            .getDisplayParts(1))
                    .toString();
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                final A1.a_2 delegate = (A1.b_2) marker1;
                final Parcel parcel = delegate.D();
                parcel.writeString(snippet);
                delegate.H(parcel, 7);
            } catch (RemoteException e) {
                throw new C0.c_2(e);
            }
        }
    }
}
