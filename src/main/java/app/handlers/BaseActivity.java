package app.handlers;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import app.location.PlaceInfo;
import app.location.ServiceState;
import app.places.AppState;
import app.places.AppStateListener;

import androidx.appcompat.app.AppCompatActivity;

import de.alratia.osmlocator.base.R;
import de.alratia.osmlocator.base.views.CompassView;

/**
 * Base of the activities that show a place together with a compass.
 */
public abstract class BaseActivity extends AppCompatActivity implements AppStateListener {

	/**
	 * The POI containing the information about the place.
	 */
	public PlaceInfo poi;

	@Override
	public final void onPlacesUpdated(int source) {
	}
	
	@Override
	public final void onSearchFinished(int id) {
	}

	@Override
	public final void onServiceStateChanged(ServiceState state) {
	}

	/**
	 * Turns the compass needle when the heading changed noticeably.
	 * 
	 * @param azimuth new heading
	 */
	@Override
	public final void onAzimuthChanged(float azimuth) {
		CompassView compassView = (CompassView) findViewById(R.id.navigation_compass_view);
		if (compassView != null) {
			// Changes of 0.1 or less are ignored to avoid redrawing for sensor noise.
			if (Math.abs(compassView.heading - azimuth) > 0.1f) {
				compassView.heading = azimuth;
				compassView.invalidate();
			}
		}
	}

	/**
	 * Reads the place passed in the intent.
	 * 
	 * @param savedInstanceState
	 *            window state saved
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry the place under "poi", as the tab adapter's bundles do.
		this.poi = PlaceInfo.fromBundle(getIntent().getBundleExtra("poi"));
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Unregistering on pause stops sensor updates while the activity is hidden; onResume
		// registers them again.
		AppState.getInstance().listeners.remove(this);
		AppState appState = AppState.getInstance();
		appState.sensorManager.unregisterListener(appState);
	}

	@Override
	public final void onResume() {
		super.onResume();
		AppState.getInstance().listeners.add(this);
		AppState appState = AppState.getInstance();
		SensorManager sensorMgr = appState.sensorManager;
		// Sensors count as active only when both registrations succeed. The && skips the
		// accelerometer if the magnetic sensor fails.
		boolean status = sensorMgr.registerListener(appState, sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_UI)
				&& sensorMgr.registerListener(appState, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_UI);
		appState.sensorsActive = status;
	}
}
