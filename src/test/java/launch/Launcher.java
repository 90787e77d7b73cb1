package launch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import de.alratia.osmlocator.base.activities.AppMainActivity;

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
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	static StandInServer server;

	/** The server is up before the application starts, as the network is on a device. */
	@org.junit.BeforeClass
	public static void startServer() throws Exception {
		server = new StandInServer(18089, new File("stubs/server/data")).start();
	}

	@Test
	public void run() throws Exception {
		if (Boolean.getBoolean("launch.log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		try {
			final Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			final String[] latLon = System.getProperty("launch.location", "52.5219,13.4132").split(",");
			final Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(Double.parseDouble(latLon[0]));
			location.setLongitude(Double.parseDouble(latLon[1]));
			location.setAccuracy(10);
			location.setTime(System.currentTimeMillis());
			location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf((LocationManager) app.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(location);

			final org.robolectric.android.controller.ActivityController<AppMainActivity> controller = Robolectric.buildActivity(AppMainActivity.class);
			// A variant's Application reports another package, where Robolectric finds no theme for the activity.
			controller.get().setTheme(de.alratia.osmlocator.R.style.AppTheme);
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
			shadowOf((LocationManager) app.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(location);
			settle();

			// -Dlaunch.open=settings: open the settings from the drawer before the screen is printed.
			if ("settings".equals(System.getProperty("launch.open"))) {
				((com.google.android.material.navigation.NavigationView) activity.findViewById(de.alratia.osmlocator.R.id.nav_view)).getMenu()
						.performIdentifierAction(de.alratia.osmlocator.R.id.nav_settings, 0);
				settle();
			}
			if (Integer.getInteger("launch.tab", 0) > 0) {
				((com.google.android.material.tabs.TabLayout) activity.findViewById(de.alratia.osmlocator.R.id.tabs)).getTabAt(Integer.getInteger("launch.tab")).select();
				settle();
			}
			final View root = activity.getWindow().getDecorView();
			print(root);
			printMarkers(root);
			final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen written to target/screen.png");
		} finally {
			server.stop();
		}
	}

	/** Lets the main looper and the app's background tasks run until the screen settles. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Prints the markers the map stand-in keeps (-Dlaunch.tab=1 shows the map tab). */
	static void printMarkers(final View view) {
		if (view instanceof com.google.android.gms.maps.MapView && view.isShown()) {
			((com.google.android.gms.maps.MapView) view).getMapAsync(map -> {
				for (final com.google.android.gms.maps.model.Marker m : map.markers) {
					System.out.println("marker " + m.getPosition().latitude + "," + m.getPosition().longitude + " " + m.getTitle()
							+ " [" + m.getSnippet() + "] icon " + (m.getIcon() == null ? null : m.getIcon().bitmap.getWidth() + "x" + m.getIcon().bitmap.getHeight()));
				}
			});
			ShadowLooper.idleMainLooper();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printMarkers(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	static void print(final View view) {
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
