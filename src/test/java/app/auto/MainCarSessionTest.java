/*
 * Robolectric tests of the car app session, driven through the androidx car testing host. Each
 * test starts a StandInServer on port 18089 serving files from stubs/server/data and installs a
 * fresh AppState. startSession brings the service's session and the car lifecycle to RESUMED
 * before templates are read from the top screen. The tests cover the place list and details pane
 * with a location, the permission prompt, the disclaimer that stays dismissed in later sessions,
 * and the toast shown when no navigation app takes the intent.
 */
package app.auto;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;

import androidx.car.app.CarContext;
import androidx.car.app.IAppHost;
import androidx.car.app.ICarHost;
import androidx.car.app.OnDoneCallback;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.LongMessageTemplate;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.PlaceListMapTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestLifecycleOwner;
import androidx.car.app.testing.TestScreenManager;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;

import de.alratia.osmlocator.R;
import de.alratia.osmlocator.base.car.AppMainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.location.LocationFix;
import app.location.PlaceInfo;
import app.location.PostalAddress;
import app.places.AppState;
import launch.Launcher;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainCarSessionTest {
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// A fresh server for each test; tearDown stops it, which frees the port for the next test.
		server = new StandInServer(18089, new File("stubs/server/data")).start();
		app = RuntimeEnvironment.getApplication();
		// A new AppState for each test, so results and state from one test do not carry into the
		// next.
		AppState.instance = new AppState(app);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** Starts the car service's session on the test host and resumes the car app. */
	private TestCarContext startSession() {
		final TestCarContext car = TestCarContext.createCarContext(app);
		new SessionController(Robolectric.setupService(AppMainService.class).onCreateSession(), car, new Intent())
				.moveToState(Lifecycle.State.RESUMED);
		// The session controller moves the session's own lifecycle; the screens follow the car app's.
		car.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.RESUMED);
		return car;
	}

	/**
	 * Writes false under the privacy preference key, which the tests treat as the disclaimer being
	 * accepted. commit writes synchronously, so the session started next already sees the value. A
	 * test that skips this call gets the disclaimer as its first screen.
	 */
	private void acceptDisclaimer() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_content_privacy), false).commit();
	}

	private static void click(final Action action) {
		// The empty OnDoneCallback ignores the host's completion report. Idling the main looper
		// runs the click handler and any screen push it posts before the caller inspects the
		// stack.
		action.getOnClickDelegate().sendClick(new OnDoneCallback() { });
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void sessionWithLocationListsPlacesAndTapShowsDetailsPane() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		acceptDisclaimer();
		final Location location = Launcher.gpsFix(52.5219, 13.4132);
		// The location is handed to the shadow LocationManager before the session starts.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

		final TestCarContext car = startSession();
		final TestScreenManager screens = car.getCarService(TestScreenManager.class);
		final Screen main = screens.getTop();
		// Polls up to 100 times, 100 ms apart (at most about 10 s), idling the looper so the
		// search against the local server can deliver. The template is read afterwards whether or
		// not results arrived, and the asserts below fail if they did not.
		for (int i = 0; i < 100 && !AppState.getInstance().hasResults(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		final PlaceListMapTemplate list = (PlaceListMapTemplate) main.onGetTemplate();
		final Row first = (Row) list.getItemList().getItems().get(0);
		assertFalse(list.isLoading());
		// The first row text is expected to contain the middle-dot separator, and the row's place
		// must carry a map marker.
		assertTrue(first.getTexts().get(0).toString().contains("\u00b7"));
		assertTrue(first.getMetadata().getPlace().getMarker() != null);

		// Tapping the row pushes the details pane; its title must match the row title, and its
		// first row is the address row.
		first.getOnClickDelegate().sendClick(new OnDoneCallback() { });
		ShadowLooper.idleMainLooper();
		final PaneTemplate pane = (PaneTemplate) screens.getTop().onGetTemplate();
		assertEquals(first.getTitle().toString(), pane.getTitle().toString());
		assertEquals(app.getString(R.string.dtl_title_address), pane.getPane().getRows().get(0).getTitle().toString());
		// The first pane action starts navigation, which the host records as a started car app
		// intent with ACTION_NAVIGATE.
		click(pane.getPane().getActions().get(0));
		assertEquals(CarContext.ACTION_NAVIGATE, car.getStartCarAppIntents().get(0).getAction());
	}

	@Test
	public void withoutPermissionTheMessageAsksForItAndClosesOnceGranted() {
		acceptDisclaimer();
		final TestCarContext car = startSession();
		final TestScreenManager screens = car.getCarService(TestScreenManager.class);
		// With no permission granted, the first screen is a message whose text is the parked hint
		// string.
		final MessageTemplate message = (MessageTemplate) screens.getTop().onGetTemplate();
		assertEquals(app.getString(R.string.res_0x7f130233_app_parked_hint), message.getMessage().toString());

		click(message.getActions().get(0));
		final TestCarContext.PermissionRequestInfo request = car.getLastPermissionRequestInfo();
		assertTrue(request.getPermissionsRequested().contains(Manifest.permission.ACCESS_FINE_LOCATION));
		// The test answers the recorded request itself by calling its listener with the permission
		// granted; the message screen finishes and the main screen is back on top.
		request.getListener().onRequestPermissionsResult(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), new ArrayList<>());
		assertTrue(screens.getTop() instanceof AppMainScreen);
	}

	@Test
	public void disclaimerShowsUntilContinued() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		final TestCarContext car = startSession();
		// Without acceptDisclaimer the first screen is the disclaimer's long message; its first
		// action continues to the main screen.
		final LongMessageTemplate disclaimer = (LongMessageTemplate) car.getCarService(TestScreenManager.class).getTop().onGetTemplate();
		click(disclaimer.getActions().get(0));
		assertTrue(car.getCarService(TestScreenManager.class).getTop() instanceof AppMainScreen);

		// A second session on a new car context opens straight on the main screen, which shows
		// that continuing stored the acceptance.
		assertTrue(startSession().getCarService(TestScreenManager.class).getTop() instanceof AppMainScreen);
	}

	@Test
	public void navigationWithoutNavigationAppShowsToast() throws Exception {
		// A host with no navigation app refuses startCarApp; it records the toasts it is asked to show.
		final CarContext car = CarContext.create(new TestLifecycleOwner().getLifecycle());
		// CarContext.create gives a context with no base context, so attachBaseContext is called
		// by reflection to back it with the application for resources and strings.
		final Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(car, app);
		final List<CharSequence> toasts = new ArrayList<>();
		final Binder appHost = new Binder();
		// The app host proxy records the text of each showToast call and returns null for every
		// call.
		appHost.attachInterface((IAppHost) Proxy.newProxyInstance(IAppHost.class.getClassLoader(), new Class<?>[]{IAppHost.class},
				(proxy, method, args) -> method.getName().equals("showToast") && toasts.add((CharSequence) args[0]) ? null : null), IAppHost.DESCRIPTOR);
		// The car host proxy throws on startCarApp, as a host without a navigation app would. It
		// hands out the app host when the first argument is "app" and returns null for every other
		// call.
		car.setCarHost((ICarHost) Proxy.newProxyInstance(ICarHost.class.getClassLoader(), new Class<?>[]{ICarHost.class}, (proxy, method, args) -> {
			if (method.getName().equals("startCarApp")) {
				throw new IllegalStateException("no navigation app");
			}
			return "app".equals(args == null ? null : args[0]) ? appHost : null;
		}));
		final Location location = new Location(LocationManager.GPS_PROVIDER);
		final PlaceInfo place = new PlaceInfo("Place", new LocationFix(location, new PostalAddress()), 100, 0, "", "", "", 1, new Bundle(), null, null, null);

		// The first pane action starts navigation; the toast list must hold the no-navigation
		// message exactly once.
		click(((PaneTemplate) new AppDetailsScreen(car, place).onGetTemplate()).getPane().getActions().get(0));
		assertEquals(Arrays.asList(app.getString(R.string.app_no_navigation)), toasts);
	}
}
