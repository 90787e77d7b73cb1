package app.places;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Pair;

import app.location.GridCell;
import app.location.LocationFix;
import app.location.TrackingSession;

import com.google.android.gms.maps.LocationSource;

import geocode.ReverseGeocodeTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared state of the app: the mode (cell.column: 1 follows the device location in the main
 * session, 2 shows the searched address in the side session), both sessions, the running searches,
 * the value ranges of the current places and the compass azimuth. Tells its listeners.
 */
public final class AppState implements SensorEventListener, LocationSource {

    /**
     * getInstance returns this field as is, so it is null until it is assigned.
     */
    public static AppState instance;

    public final Context context;
    public final ArrayList<AppStateListener> listeners = new ArrayList<>();
    /**
     * cell.column holds the mode and selects the session in every method below.
     */
    public final GridCell cell = new GridCell(GridCell.UNSET, 1);
    public final TrackingSession mainSession = new TrackingSession(1);
    public final TrackingSession sideSession = new TrackingSession(2);
    public final HashMap<String, Pair<Double, Double>> ranges = new HashMap<>();
    /**
     * switchTo starts a search of a session only while its task field is null.
     */
    public PoiSearchTask poiTask;
    public PoiSearchTask sidePoiTask;
    public boolean permissionDenied;
    public final SensorManager sensorManager;
    public boolean sensorsActive;
    public float[] gravity;
    public float[] geomagnetic;
    public LocationSource.OnLocationChangedListener locationListener;

    public AppState(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static AppState getInstance() {
        return instance;
    }

    /** The session of the current mode. */
    public final TrackingSession getCurrentSession() {
        // Any column other than 1 selects the side session.
        return cell.column == 1 ? mainSession : sideSession;
    }

    public final boolean hasLocation() {
        return getCurrentSession().currentLocation != null;
    }

    public final boolean hasResults() {
        return !getCurrentSession().places.isEmpty();
    }

    /** Tells the listeners that the places or the mode changed: 1 rebuild, 2 redraw. */
    public final void setState(int source) {
        // Iterates over a copy, so a listener can add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (AppStateListener l : new ArrayList<>(listeners)) {
            l.onPlacesUpdated(source);
        }
    }

    /** Switches between following the device (1) and the searched address (2). */
    public final void setMode(int column) {
        cell.column = column;
        // Listeners rebuild before the search starts, so the new mode first shows the places it
        // already holds.
        setState(1);
        refresh();
    }

    /** Takes a device fix when it is better than the current one, looks up its address and searches. */
    public final void setLocation(LocationFix fix) {
        // A fix that is not better is dropped entirely: no map update, no address lookup and no
        // search.
        if (!fix.isBetterLocation(mainSession.currentLocation)) {
            return;
        }
        mainSession.currentLocation = fix;
        // The map receives every accepted fix, even while the searched address is shown.
        if (locationListener != null) {
            locationListener.onLocationChanged(fix.location);
        }
        // The address lookup runs for every accepted fix, in both modes.
        new ReverseGeocodeTask(context, fix, this).execute();
        // Listeners rebuild only when the main session is the one on screen.
        if (cell.column == 1) {
            setState(1);
        }
        // Always targets the main session, so it is searched even while mode 2 is shown.
        switchTo(1);
    }

    /** Takes the location of a searched address for the side session and searches around it. */
    public final void setSearchLocation(LocationFix fix) {
        sideSession.currentLocation = fix;
        setMode(2);
    }

    /** Searches again in the current mode. */
    public final void refresh() {
        // Column 1 maps to task mode 1. Every other column maps to 0, the side session.
        switchTo(cell.column == 1 ? 1 : 0);
    }

    /**
     * Starts a search of the main (task mode 1) or side (0) session when it has a location and no
     * search of it runs; PoiSearchTask decides whether the servers are asked again.
     */
    public final void switchTo(int mode) {
        if (mode == 0) {
            // While a search of the session runs, this call is ignored rather than queued.
            if (sidePoiTask == null && sideSession.currentLocation != null) {
                sidePoiTask = new PoiSearchTask(this, context, 0);
                sidePoiTask.execute();
            }
        } else if (poiTask == null && mainSession.currentLocation != null) {
            poiTask = new PoiSearchTask(this, context, 1);
            poiTask.execute();
        }
    }

    /** The map shows the device location only while following it. */
    public final boolean isLocationEnabled() {
        return cell.column == 1;
    }

    @Override
    public final void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        if (mainSession.currentLocation != null) {
            // A known fix is passed on at once, so the map does not wait for the next one.
            listener.onLocationChanged(mainSession.currentLocation.location);
        }
    }

    @Override
    public final void deactivate() {
        locationListener = null;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are cloned because the framework may reuse an event's values array.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings cannot give a rotation, such as in
        // free fall. No azimuth is sent then.
        if (gravity != null && geomagnetic != null
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians from -π to π, so degrees run from -180 to
            // 180. For example, 1.5708 rad gives 90.
            float azimuth = (float) Math.toDegrees(orientation[0]);
            for (AppStateListener l : new ArrayList<>(listeners)) {
                l.onAzimuthChanged(azimuth);
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
