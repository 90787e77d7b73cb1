package launch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.car.app.OnDoneCallback;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarText;
import androidx.car.app.model.DistanceSpan;
import androidx.car.app.model.Item;
import androidx.car.app.model.LongMessageTemplate;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.PlaceListMapTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestCarContext;
import androidx.lifecycle.Lifecycle;

import org.robolectric.RuntimeEnvironment;

import de.alratia.osmlocator.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;
import de.alratia.osmlocator.base.activities.WearDetailsActivity;
import de.alratia.osmlocator.base.car.AppMainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric (the README's start command): starts the stand-in
 * server, opens the launcher activity with location permission, feeds the location given as
 * -Dlaunch.location=lat,lon, selects the tab -Dlaunch.tab (0 the list, 1 the map), prints the texts the screen shows and writes target/screen.png.
 * -Dlaunch.screen=car starts the car service's session on the car app library's test host instead and prints the
 * list template's rows and, after a tap on the first, the details pane; -Dlaunch.screen=watch runs on a watch and
 * opens the first listed place on the watch screen, then taps both its buttons. -Dlaunch.open=details opens the
 * first listed place's details and prints its Details and Images tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	static StandInServer server;

	/** The server is up before the application starts, as the network is on a device. */
	@org.junit.BeforeClass
	public static void startServer() throws Exception {
		// The same port the other tests use; stopped in run's finally.
		server = new StandInServer(18089, new File("stubs/server/data")).start();
	}

	@Test
	public void run() throws Exception {
		if (Boolean.getBoolean("launch.log")) {
			// Routes Robolectric's log output to the console.
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		try {
			final Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			// Without a comma this fails at latLon[1] with an index error.
			final String[] latLon = System.getProperty("launch.location", "52.5219,13.4132").split(",");
			final Location location = gpsFix(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
			shadowOf((LocationManager) app.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(location);
			final String screen = System.getProperty("launch.screen", "main");
			// The car host needs no activity and returns before the main screen is built.
			if (screen.equals("car")) {
				car(app);
				return;
			}
			if (screen.equals("watch")) {
				// Set before the activity is built, so the list opens places on the watch screen.
				shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
			}

			// The settings run's screen is tall enough to show the whole settings list.
			if ("settings".equals(System.getProperty("launch.open"))) {
				// Qualifiers must change before the activity is built to affect its layout.
				RuntimeEnvironment.setQualifiers("+h1400dp");
			}
			final org.robolectric.android.controller.ActivityController<AppMainActivity> controller = Robolectric.buildActivity(AppMainActivity.class);
			final Activity activity = controller.setup().get();
			settle();
			// A first start shows the disclaimer: print it and accept it as a user would.
			final android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
				print(dialog.getWindow().getDecorView());
				final View box = dialog.findViewById(de.alratia.osmlocator.R.id.checkbox);
				box.performClick();
				((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
				System.out.println("(disclaimer accepted)");
				settle();
			}
			// The same fix again once the disclaimer is gone; it keeps the timestamp it got from
			// gpsFix.
			shadowOf((LocationManager) app.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(location);
			settle();

			// -Dlaunch.open=settings: open the settings from the drawer before the screen is printed.
			if ("settings".equals(System.getProperty("launch.open"))) {
				((com.google.android.material.navigation.NavigationView) activity.findViewById(de.alratia.osmlocator.R.id.nav_view)).getMenu()
						.performIdentifierAction(de.alratia.osmlocator.R.id.nav_settings, 0);
				settle();
			}
			// Integer.getInteger gives null when unset, hence the default of 0. The second call
			// only runs once the property is known to be above 0.
			if (Integer.getInteger("launch.tab", 0) > 0) {
				((com.google.android.material.tabs.TabLayout) activity.findViewById(de.alratia.osmlocator.R.id.tabs)).getTabAt(Integer.getInteger("launch.tab")).select();
				settle();
			}
			// -Dlaunch.tap=NAME taps the view with that id name (fab1: the map's alert button) before the screen is printed.
			if (System.getProperty("launch.tap") != null) {
				// An unknown name gives id 0, finds no view and fails here.
				activity.findViewById(activity.getResources().getIdentifier(System.getProperty("launch.tap"), "id", activity.getPackageName())).performClick();
				settle();
			}
			if (screen.equals("watch")) {
				watch(activity);
				return;
			}
			if ("details".equals(System.getProperty("launch.open"))) {
				details(activity);
				return;
			}
			snapshot(activity);
			final android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).isVisible()) {
					System.out.println("(menu) " + menu.getItem(i).getTitle());
				}
			}
			printMarkers(activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/** Prints the texts an activity shows and writes its window to target/screen.png. */
	static void snapshot(final Activity activity) throws Exception {
		final View root = activity.getWindow().getDecorView();
		print(root);
		// Needs a laid-out window, since createBitmap rejects a zero width or height. The class's
		// NATIVE graphics mode makes draw produce real pixels.
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/screen.png");
	}

	/** Taps the first listed place and starts the activity that the tap asks for. */
	static <T extends Activity> T openFirstListed(final Activity main, final Class<T> type) {
		final ListView list = main.findViewById(android.R.id.list);
		// Skips the header rows, so the click lands on the first place.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// Robolectric only records the started intent; the activity is built from it here.
		return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Opens the first listed place on the watch screen and taps its two buttons. */
	static void watch(final Activity main) throws Exception {
		final Activity watch = openFirstListed(main, WearDetailsActivity.class);
		settle();
		snapshot(watch);
		for (final int button : new int[]{R.id.get_route, R.id.do_not_activate_gps}) {
			watch.findViewById(button).performClick();
			// Each click is expected to start exactly one activity; a null intent fails at the
			// print.
			final Intent sent = shadowOf(watch).getNextStartedActivity();
			System.out.println("(" + ((TextView) watch.findViewById(button)).getText() + ": " + sent.getAction() + " " + sent.getDataString() + ")");
		}
	}

	/** Opens the first listed place's details, prints its Details tab, then its Images tab, whose screen is written. */
	static void details(final Activity main) throws Exception {
		final Activity details = openFirstListed(main, de.alratia.osmlocator.base.activities.AppDetailsActivity.class);
		final androidx.viewpager.widget.ViewPager pager = details.findViewById(R.id.content_viewpager);
		// Tabs 1 and 2 are the Details and Images tabs; tab 0 is skipped.
		for (int tab = 1; tab <= 2; tab++) {
			pager.setCurrentItem(tab);
			settle();
			System.out.println("(tab " + pager.getAdapter().getPageTitle(tab) + ")");
			snapshot(details);
		}
		final android.webkit.WebView images = details.findViewById(R.id.webview_loadimagelist);
		if (images.getVisibility() == View.VISIBLE) {
			System.out.println("(images page loaded) " + shadowOf(images).getLastLoadData().data);
		}
	}

	/** Starts the car service's session on the test host, prints the list's rows, taps the first and prints the pane. */
	static void car(final Application app) throws Exception {
		final TestCarContext car = TestCarContext.createCarContext(app);
		new SessionController(Robolectric.setupService(AppMainService.class).onCreateSession(), car, new Intent())
				.moveToState(Lifecycle.State.RESUMED);
		// The screens follow the car app's lifecycle, which the session controller leaves alone.
		car.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.RESUMED);
		final ScreenManager screens = car.getCarService(ScreenManager.class);
		// A first start puts the disclaimer on top, and its first action accepts it.
		if (screens.getTop().onGetTemplate() instanceof LongMessageTemplate) {
			final LongMessageTemplate disclaimer = (LongMessageTemplate) screens.getTop().onGetTemplate();
			System.out.println(disclaimer.getMessage());
			tap(disclaimer.getActions().get(0).getOnClickDelegate());
			System.out.println("(disclaimer accepted)");
		}
		settle();
		// Fails with a cast error if anything but the place list is on top after settling.
		final PlaceListMapTemplate list = (PlaceListMapTemplate) screens.getTop().onGetTemplate();
		System.out.println(list.getTitle());
		for (final Item item : list.getItemList().getItems()) {
			// Only each row's first text is printed, so a row without text fails here.
			System.out.println(((Row) item).getTitle() + " | " + text(((Row) item).getTexts().get(0)));
		}
		tap(((Row) list.getItemList().getItems().get(0)).getOnClickDelegate());
		final PaneTemplate pane = (PaneTemplate) screens.getTop().onGetTemplate();
		System.out.println("(tapped) " + pane.getTitle());
		for (final Row row : pane.getPane().getRows()) {
			System.out.println(row.getTitle() + ": " + text(row.getTexts().get(0)));
		}
		for (final Action action : pane.getPane().getActions()) {
			System.out.println("[" + action.getTitle() + "]");
		}
	}

	/** A car text with its distance spans written out. */
	static String text(final CarText text) {
		String out = text.toString();
		for (final CarText.SpanWrapper span : text.getSpans()) {
			// Each distance span is prepended as kilometres with one decimal, e.g. 1.26 becomes
			// "1.3 km". format uses the default locale, so the decimal mark follows it.
			out = span.getCarSpan() instanceof DistanceSpan ? String.format("%.1f km", ((DistanceSpan) span.getCarSpan()).getDistance().getDisplayDistance()) + out : out;
		}
		return out;
	}

	static void tap(final androidx.car.app.model.OnClickDelegate delegate) {
		// The done callback ignores the outcome. Idling the looper lets the click's screen change
		// take effect before the caller reads the top screen.
		delegate.sendClick(new OnDoneCallback() { });
		ShadowLooper.idleMainLooper();
	}

	/** A fresh GPS fix, 10 m accurate, as the location provider hands it to the app. */
	public static Location gpsFix(final double latitude, final double longitude) {
		final Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Both stamps are "now", so a check on the fix's age sees it as fresh.
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** Lets the main looper and the app's background tasks run until the screen settles. */
	static void settle() throws InterruptedException {
		// Always waits the full 40 × 100 ms, about 4 s; there is no early exit once things are
		// quiet.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Prints the markers the map stand-in keeps (-Dlaunch.tab=1 shows the map tab). */
	static void printMarkers(final View view) {
		// isShown skips a map on a hidden tab, so the map tab must be selected for markers to
		// print.
		if (view instanceof com.google.android.gms.maps.MapView && view.isShown()) {
			((com.google.android.gms.maps.MapView) view).getMapAsync(map -> {
				for (final com.google.android.gms.maps.model.Marker m : map.markers) {
					System.out.println("marker " + m.getPosition().latitude + "," + m.getPosition().longitude + " " + m.getTitle()
							+ " [" + m.getSnippet() + "] icon " + (m.getIcon() == null ? null : m.getIcon().bitmap.getWidth() + "x" + m.getIcon().bitmap.getHeight()));
				}
			});
			// Runs the posted callback before returning, so markers print in order with the rest.
			ShadowLooper.idleMainLooper();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printMarkers(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	static void print(final View view) {
		// GONE and INVISIBLE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
