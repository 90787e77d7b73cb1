/*
 * Exercises the main screen's drawer modes, the first-run disclaimer, the tracking consent sheet,
 * the feedback text and the category filter dialog. Each test starts from a new AppState and the
 * default shared preferences. start optionally marks the disclaimer accepted, builds the activity,
 * and idles the main looper so posted work such as dialogs has run. The feedback test also starts
 * the StandInServer and simulates a GPS fix so places load.
 */
package de.alratia.osmlocator.base.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import analytics.FirebaseManager;
import app.nearby.map.ConsentDialogFragment;
import app.places.AppState;
import app.poi.helpers.PoiHelper;
import de.alratia.osmlocator.R;
import launch.Launcher;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private SharedPreferences prefs;

	@Before
	public void freshState() {
		// AppState.instance is shared static state. Replacing it keeps sessions and results from
		// earlier tests out.
		AppState.instance = new AppState(RuntimeEnvironment.getApplication());
		this.prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private ActivityController<AppMainActivity> start(final boolean disclaimerAccepted) {
		if (disclaimerAccepted) {
			// first_run false is how the accepted disclaimer is stored. Without it, the disclaimer
			// dialog opens on start.
			this.prefs.edit().putBoolean("first_run", false).apply();
		}
		final ActivityController<AppMainActivity> controller = Robolectric.buildActivity(AppMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void drawerSwitchesModeAndTitleAndSearchItemFollow() {
		final AppMainActivity activity = start(true).get();
		final NavigationView nav = activity.findViewById(R.id.nav_view);
		// Outdoor mode is titled Nearby and hides the search item.
		assertEquals("Nearby", activity.getSupportActionBar().getTitle());
		assertFalse(activity.searchMenuItem.isVisible());

		// Indoor mode switches the title to Address search, shows search and checks its drawer
		// item. Outdoor then restores both.
		nav.getMenu().performIdentifierAction(R.id.menu_mode_indoor, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Address search", activity.getSupportActionBar().getTitle());
		assertTrue(activity.searchMenuItem.isVisible());
		assertTrue(nav.getMenu().findItem(R.id.menu_mode_indoor).isChecked());

		nav.getMenu().performIdentifierAction(R.id.menu_mode_outdoor, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Nearby", activity.getSupportActionBar().getTitle());
		assertFalse(activity.searchMenuItem.isVisible());
	}

	@Test
	public void disclaimerAcceptedOnlyWithTickedBoxAndNotShownAgain() {
		start(false);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		final android.widget.Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// OK stays disabled until the checkbox is ticked.
		assertFalse(ok.isEnabled());
		dialog.findViewById(R.id.checkbox).performClick();
		assertTrue(ok.isEnabled());
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Accepting closes the dialog and stores first_run false, so the second start below shows
		// no dialog at all.
		assertFalse(this.prefs.getBoolean("first_run", true));

		// Reset so that the dialog from the first start cannot be found by getLatestDialog.
		ShadowDialog.reset();
		start(false);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void disclaimerDeclinedClosesTheApp() {
		final AppMainActivity activity = start(false).get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Declining finishes the activity and leaves the disclaimer still needed for the next
		// start.
		assertTrue(activity.isFinishing());
		assertTrue(PoiHelper.needsDisclaimer(activity));
	}

	@Test
	public void consentAskedAfterAMinuteStoredAndNotAskedAgain() {
		final ActivityController<AppMainActivity> controller = start(true);
		final String tag = "ConsentBottomSheetDialogFragment";
		// Right after start, no consent sheet has been added.
		assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(tag));

		// a minute after the first start:
		this.prefs.edit().putLong("request_review_age", System.currentTimeMillis() - 61000).apply();
		// Pausing and resuming makes the screen check again. With request_review_age 61000 ms in
		// the past, the consent sheet appears.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		final ConsentDialogFragment sheet = (ConsentDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag);
		sheet.requireView().findViewById(R.id.button_deny).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Denying stores the tracking preference as false and turns off analytics collection.
		assertFalse(this.prefs.getBoolean(controller.get().getString(R.string.prefs_tracking_allowed), true));
		assertFalse(FirebaseManager.instance.analytics.collectionEnabled);

		// With the answer stored, another resume adds no sheet.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(tag));
	}

	@Test
	public void feedbackTextListsPlacesProvidersAndFix() throws Exception {
		final StandInServer server = new StandInServer(18089, new File("stubs/server/data")).start();
		try {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			final Location location = Launcher.gpsFix(52.5219, 13.4132);
			final LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
			// The first fix is in place before the activity starts. The second call reaches the
			// listeners that the activity registered during setup.
			shadowOf(manager).simulateLocation(location);
			final AppMainActivity activity = start(true).get();
			shadowOf(manager).simulateLocation(location);
			// Polls for up to 8 s (80 × 100 ms) until AppState has results, idling the main looper
			// so responses from background work get delivered.
			for (int i = 0; i < 80 && !AppState.getInstance().hasResults(); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}

			shadowOf(activity).clickMenuItem(R.id.menuSendFeedback);
			final Intent chooser = shadowOf(activity).getNextStartedActivity();
			// The feedback item starts a chooser. The text sits in the wrapped intent's
			// EXTRA_TEXT.
			final String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(text, text.startsWith("Places near my location (accuracy"));
			assertTrue(text, text.contains("Coordinates:\n52.5219 / 13.4132"));
			// The first place of the current session must appear, followed by a Source line.
			assertTrue(text, text.contains(AppState.getInstance().getCurrentSession().places.get(0).toString() + "\nSource: "));
		} finally {
			server.stop();
		}
	}

	@Test
	public void categoryFilterAllEntryChecksAndUnchecksEveryCategory() {
		final AppMainActivity activity = start(true).get();
		// the menu entry shows only in the "aroundme" variant; its handling is the same in all
		shadowOf(activity).clickMenuItem(R.id.menuSubscriptions);
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		final ListView list = dialog.getListView();
		// 16 rows: All plus one per category. All starts checked.
		assertEquals(16, list.getAdapter().getCount());
		assertEquals("All", list.getAdapter().getItem(0).toString());
		assertTrue(list.isItemChecked(0));

		// Clicking a checked All unchecks every row.
		list.performItemClick(null, 0, 0);
		for (int i = 0; i < 16; i++) {
			assertFalse(list.isItemChecked(i));
		}
		list.performItemClick(null, 0, 0);
		// All is checked again, then row 3 is unchecked, which also unchecks All.
		list.performItemClick(null, 3, 3);
		assertFalse(list.isItemChecked(0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		final boolean[] filters = PoiHelper.loadTypeFilters(activity);
		// 15 filters, with row n mapping to filters[n - 1]: row 3 turned off filters[2], while the
		// rest stay on.
		assertEquals(15, filters.length);
		assertFalse(filters[2]);
		assertTrue(filters[0] && filters[1] && filters[14]);
	}
}
