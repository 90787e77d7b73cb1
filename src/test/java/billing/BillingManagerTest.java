package billing;

import android.app.Application;
import android.os.Looper;
import android.view.View;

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

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
	private Application app;
	private AppMainActivity activity;
	private final ArrayList<Integer> heard = new ArrayList<>();

	@Before
	public void openFreshStore() {
		app = RuntimeEnvironment.getApplication();
		BillingClient.purchases.clear();
		BillingManager.instance = new BillingManager(app);
		BillingManager.instance.listeners.add(heard::add);
		activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void closeStore() {
		BillingClient.purchases.clear();
		BillingManager.instance = null;
	}

	private void tapDrawerPurchase() {
		final NavigationView nav = activity.findViewById(R.id.nav_view);
		nav.getMenu().performIdentifierAction(R.id.nav_purchase, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void purchaseRecordedInTheStoreMakesTheAppProAndListenersHearIt() {
		final BillingManager manager = BillingManager.getInstance();
		assertTrue(manager.isProductTypeAllowed(1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.footer_label).getVisibility());

		BillingClient.recordPurchase(app.getString(R.string.product_pro_id));
		tapDrawerPurchase();

		assertEquals(2, manager.getPurchaseMode());
		assertEquals(java.util.List.of(2), heard);
		assertEquals(app.getString(R.string.message_billing_changed_purchased), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(manager.isProductTypeAllowed(1));
		assertEquals(View.GONE, activity.findViewById(R.id.footer_label).getVisibility());
		assertFalse(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_purchase).isVisible());
		assertEquals(2, new BillingManager(app).getPurchaseMode());
	}

	@Test
	public void withoutPurchaseTheAppStaysFree() {
		tapDrawerPurchase();
		BillingManager.getInstance().refresh();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, BillingManager.getInstance().getPurchaseMode());
		assertTrue(heard.isEmpty());
		assertTrue(BillingManager.getInstance().isProductTypeAllowed(1));
		assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_purchase).isVisible());
	}

	@Test
	public void failedSetupRetriesAfterTheDoubledDelay() {
		final BillingManager manager = BillingManager.getInstance();
		manager.productDetails = null;
		manager.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
		assertEquals(2_000, manager.retryDelayMs);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(null, manager.productDetails);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1_000, manager.retryDelayMs);
		assertTrue(manager.productDetails != null);

		manager.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
		manager.onBillingServiceDisconnected();
		manager.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
		assertEquals(8_000, manager.retryDelayMs);
		manager.retryDelayMs = 10 * 60_000;
		manager.onBillingSetupFinished(new BillingResult(3, "Billing unavailable"));
		assertEquals(15 * 60_000, manager.retryDelayMs);
	}

	@Test
	public void failedLaunchShowsTheActivateProAlert() {
		BillingManager.getInstance().billingClient.ready = false;
		tapDrawerPurchase();

		assertEquals(app.getString(R.string.activate_pro_product_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(1, BillingManager.getInstance().getPurchaseMode());
	}
}
