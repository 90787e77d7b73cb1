/*
 * Runs the main screen with the watch system feature set, so place rows open WearDetailsActivity.
 * It checks that screen's route buttons, the header row, and rotary zoom on the map. setUp starts
 * the StandInServer and a fresh AppState. openAtPlaces grants location, accepts the disclaimer,
 * simulates a fix and polls until places have loaded. Every activity built through started is
 * recorded and torn down after each test, before the server stops.
 */
package de.alratia.osmlocator.base.activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import de.alratia.osmlocator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.location.PlaceInfo;
import app.nearby.map.NearbyMapFragment;
import app.places.AppState;
import launch.Launcher;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WearDetailsActivityTest {
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer(18089, new File("stubs/server/data")).start();
		app = RuntimeEnvironment.getApplication();
		AppState.instance = new AppState(app);
		// With FEATURE_WATCH reported, the app takes its watch path, and rows open
		// WearDetailsActivity.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
	}

	@After
	public void tearDown() throws Exception {
		// Activities left running would take part in later tests' night-mode changes.
		for (final ActivityController<?> controller : controllers) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/**
	 * Every controller set up through started, destroyed in tearDown.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	/**
	 * setup runs the full create, start and resume path. The controller is recorded so tearDown
	 * can destroy it.
	 */
	private <T extends android.app.Activity> ActivityController<T> started(final ActivityController<T> controller) {
		controllers.add(controller.setup());
		return controller;
	}

	/** Opens the main screen on a watch at a location with places, the disclaimer accepted. */
	private AppMainActivity openAtPlaces() throws InterruptedException {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.first_run), false).commit();
		final Location location = Launcher.gpsFix(52.5219, 13.4132);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		final AppMainActivity activity = started(Robolectric.buildActivity(AppMainActivity.class)).get();
		// Polls for up to 10 s (100 × 100 ms) until AppState has results. A final idle then
		// delivers anything still posted.
		for (int i = 0; i < 100 && !AppState.getInstance().hasResults(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static ListView list(final AppMainActivity activity) {
		final ListView list = activity.findViewById(android.R.id.list);
		// Lays the list out at 400 by 400 pixels before the tests click it by position.
		list.layout(0, 0, 400, 400);
		return list;
	}

	@Test
	public void placeOpensOnWatchScreenAndButtonsSendTheirIntents() throws Exception {
		final AppMainActivity main = openAtPlaces();
		final ListView list = list(main);
		// Position 1 is the first place row, because position 0 is the header.
		final PlaceInfo place = (PlaceInfo) list.getItemAtPosition(1);
		list.performItemClick(null, 1, 0);
		final Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(WearDetailsActivity.class.getName(), opened.getComponent().getClassName());

		final WearDetailsActivity watch = started(Robolectric.buildActivity(WearDetailsActivity.class, opened)).get();
		assertEquals(app.getString(R.string.wear_activity), ((TextView) watch.findViewById(R.id.wear_details_heading)).getText().toString());
		assertTrue(((TextView) watch.findViewById(R.id.place_info).findViewById(R.id.name)).getText().toString().contains(place.label));
		watch.findViewById(R.id.get_route).performClick();
		// get_route sends a geo: URI with the place's own latitude and longitude.
		assertEquals("geo:" + place.location.location.getLatitude() + "," + place.location.location.getLongitude(),
				shadowOf(watch).getNextStartedActivity().getData().toString());
		watch.findViewById(R.id.do_not_activate_gps).performClick();
		// do_not_activate_gps sends a google.navigation: intent instead.
		assertTrue(shadowOf(watch).getNextStartedActivity().getData().toString().startsWith("google.navigation:q="));
	}

	@Test
	public void headerRowOpensNothingAndRowsCountIt() throws Exception {
		final AppMainActivity main = openAtPlaces();
		final ListView list = list(main);
		assertEquals(1, list.getHeaderViewsCount());
		// Clicking the header row starts no activity.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());

		// Adapter row 1 is a locked type for unpaid phones; the watch is PRO, so it opens.
		list.performItemClick(null, 2, 0);
		final Intent opened = shadowOf(main).getNextStartedActivity();
		// The ListView's adapter includes the header, so getItem(2) is the row at click position
		// 2. The opened intent carries that place under "poi".
		assertEquals(((PlaceInfo) list.getAdapter().getItem(2)).label, PlaceInfo.fromBundle(opened.getBundleExtra("poi")).label);
	}

	@Test
	public void rotaryInputZoomsTheMap() throws Exception {
		final AppMainActivity main = openAtPlaces();
		NearbyMapFragment map = null;
		// Keeps the last NearbyMapFragment found among the activity's fragments.
		for (final Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			map = fragment instanceof NearbyMapFragment ? (NearbyMapFragment) fragment : map;
		}
		final float zoom = map.map.getCameraPosition().zoom;
		final MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		final MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		// A scroll value of -1 on a rotary-encoder event is the turn. The map view must consume it
		// and zoom in.
		coords.setAxisValue(MotionEvent.AXIS_SCROLL, -1f);
		final MotionEvent turn = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, new MotionEvent.PointerProperties[]{properties},
				new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_ROTARY_ENCODER, 0);
		assertTrue(map.mapView.dispatchGenericMotionEvent(turn));
		assertTrue(map.map.getCameraPosition().zoom > zoom);
	}
}
