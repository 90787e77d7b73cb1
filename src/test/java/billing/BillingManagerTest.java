/*
 * Drives BillingManager through the main screen's drawer and through its setup callbacks directly.
 * Each test gets a new BillingManager installed as the shared instance, an empty BillingClient
 * purchase list, and a listener that records every purchase mode it is told into heard. first_run
 * is stored as false so no disclaimer dialog opens. The tests cover a recorded purchase turning
 * the app to mode 2, the free mode 1 without one, the doubling and capped retry delay after failed
 * setup, and the alert shown when the purchase flow cannot launch.
 */
package billing;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import billingclient.BillingClient;
import billingclient.BillingResult;

import de.alratia.osmlocator.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import launch.Launcher;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
	private Application app;
	private AppMainActivity activity;
	/**
	 * Purchase modes passed to BillingManager's listeners, in order. It is filled by the listener
	 * added in openFreshStore.
	 */
	private final ArrayList<Integer> heard = new ArrayList<>();

	@Before
	public void openFreshStore() {
		app = RuntimeEnvironment.getApplication();
		// BillingClient.purchases is static, so purchases recorded by an earlier test would
		// otherwise still be there.
		BillingClient.purchases.clear();
		// This is assigned before any activity opens, so getInstance returns this manager, the one
		// that carries the recording listener.
		BillingManager.instance = new BillingManager(app);
		BillingManager.instance.listeners.add(heard::add);
		// With first_run false, the disclaimer counts as accepted and no dialog covers the screen.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.first_run), false).commit();
	}

	private void open() {
		activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		// Runs the work that setup posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void closeStore() {
		BillingClient.purchases.clear();
		// Cleared together with the purchases, so every test's openFreshStore starts from nothing.
		BillingManager.instance = null;
	}

	private void tapDrawerPurchase() {
		final NavigationView nav = activity.findViewById(R.id.nav_view);
		// performIdentifierAction runs the drawer item's handler as a tap would, without opening
		// the drawer.
		nav.getMenu().performIdentifierAction(R.id.nav_purchase, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the main looper 30 times, 100 ms apart (about three seconds), so results loaded off
	 * the main thread get posted. It then returns the name view of the list's second child row.
	 */
	private TextView secondRowName() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) activity.findViewById(android.R.id.list)).getChildAt(1).findViewById(R.id.name);
	}

	@Test
	public void purchaseRecordedInTheStoreMakesTheAppProAndListenersHearIt() throws Exception {
		// The StandInServer on port 18089 serves files from stubs/server/data as the places the
		// list shows around the simulated fix.
		final StandInServer server = new StandInServer(18089, new File("stubs/server/data")).start();
		try {
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			final Location location = Launcher.gpsFix(52.5219, 13.4132);
			shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(location);
			open();
			// Before any purchase, the second row's name is painted with a mask filter and the
			// footer label is visible.
			assertNotNull(secondRowName().getPaint().getMaskFilter());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.footer_label).getVisibility());

			// Records the pro product in BillingClient. Tapping the purchase item then lets the
			// manager find it, and the filter is gone.
			BillingClient.recordPurchase(app.getString(R.string.product_pro_id));
			tapDrawerPurchase();
			assertNull(secondRowName().getPaint().getMaskFilter());
		} finally {
			server.stop();
		}
		// These checks read only activity and manager state, so they run after the server has
		// stopped.
		final BillingManager manager = BillingManager.getInstance();
		assertEquals(2, manager.getPurchaseMode());
		// Listeners heard exactly one change, to mode 2.
		assertEquals(java.util.List.of(2), heard);
		assertEquals(app.getString(R.string.message_billing_changed_purchased), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.footer_label).getVisibility());
		assertFalse(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_purchase).isVisible());
		// A manager built fresh on the same application also reports 2, so the mode does not live
		// only in the shared instance.
		assertEquals(2, new BillingManager(app).getPurchaseMode());
	}

	@Test
	public void withoutPurchaseTheAppStaysFree() {
		open();
		tapDrawerPurchase();
		// Asks the manager to query again. The idle that follows delivers any posted results
		// before the mode is read.
		BillingManager.getInstance().refresh();
		shadowOf(Looper.getMainLooper()).idle();

		// With no purchase, the mode stays 1, no listener is called, type 1 is allowed, and the
		// purchase item stays in the drawer.
		assertEquals(1, BillingManager.getInstance().getPurchaseMode());
		assertTrue(heard.isEmpty());
		assertTrue(BillingManager.getInstance().isProductTypeAllowed(1));
		assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_purchase).isVisible());
	}

	@Test
	public void failedSetupRetriesAfterTheDoubledDelay() {
		shadowOf(Looper.getMainLooper()).idle();
		final BillingManager manager = BillingManager.getInstance();
		// productDetails is nulled so that its reappearance shows the retry has run.
		manager.productDetails = null;
		// Trace: the failure schedules a retry after the current 1000 ms delay and doubles the
		// stored delay to 2000.
		manager.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
		assertEquals(2_000, manager.retryDelayMs);
		// At 999 ms the retry has not run. One more millisecond runs it, fills productDetails, and
		// the delay is back to 1000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(null, manager.productDetails);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1_000, manager.retryDelayMs);
		assertTrue(manager.productDetails != null);

		manager.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
		// A disconnect doubles the delay just as a failed setup does: 1000, 2000, 4000, then 8000
		// after these three calls.
		manager.onBillingServiceDisconnected();
		manager.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
		assertEquals(8_000, manager.retryDelayMs);
		// Doubling 10 minutes would give 20, but the result is 15 minutes, so the delay is held to
		// 15 minutes.
		manager.retryDelayMs = 10 * 60_000;
		manager.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
		assertEquals(15 * 60_000, manager.retryDelayMs);
	}

	@Test
	public void failedLaunchShowsTheActivateProAlert() {
		open();
		// With the client marked not ready, tapping purchase shows the activate-pro alert, and the
		// mode stays 1.
		BillingManager.getInstance().billingClient.ready = false;
		tapDrawerPurchase();

		assertEquals(app.getString(R.string.activate_pro_product_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(1, BillingManager.getInstance().getPurchaseMode());
	}
}
