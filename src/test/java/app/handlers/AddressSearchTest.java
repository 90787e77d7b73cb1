/*
 * Robolectric tests of the main activity's address search field in the mode picked from the
 * navigation menu. open starts a StandInServer, feeds one known address to FedGeocoder, registers
 * a speech recognizer and marks the first run done. It then switches modes, expands the search
 * item, and keeps the text field and its voice or search icon. Each test types or speaks text and
 * calls settle so background work can finish. It then checks the suggestions, progress dialog,
 * toasts, icon drawable, or the location held in AppState's side session.
 */
package app.handlers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import app.places.AppState;

import com.google.android.material.navigation.NavigationView;

import de.alratia.osmlocator.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Address search on the main screen in the searched-address mode (AppState mode 2). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AddressSearchTest.FedGeocoder.class, AddressSearchTest.WorkerFilter.class})
public class AddressSearchTest {
	/** Geocoder answering names from the addresses a test feeds (Robolectric's own leaves SDK 35's synchronous lookup unanswered). */
	@Implements(Geocoder.class)
	public static class FedGeocoder {
		/**
		 * Static, so the shadow instance Robolectric creates sees the entries that open put in.
		 */
		static final Map<String, Address> known = new HashMap<>();

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			final List<Address> found = new ArrayList<>();
			for (Map.Entry<String, Address> entry : known.entrySet()) {
				// Case-insensitive prefix match, so "alexanderpl" finds "Alexanderplatz, Berlin";
				// max is not applied, and no match gives an empty list.
				if (entry.getKey().toLowerCase().startsWith(name.toLowerCase())) {
					found.add(entry.getValue());
				}
			}
			return found;
		}
	}

	/** Filters on the Filter's own worker thread as on a device (Robolectric's own filters on the calling thread). */
	@Implements(Filter.class)
	public static class WorkerFilter {
	}

	StandInServer server;
	AppMainActivity activity;
	AutoCompleteTextView field;
	ImageView icon;

	@Before
	public void open() throws Exception {
		server = new StandInServer(18089, new File("stubs/server/data")).start();
		final Address alex = new Address(Locale.GERMANY);
		alex.setAddressLine(0, "Alexanderplatz, Berlin");
		alex.setLatitude(52.5219);
		alex.setLongitude(13.4132);
		FedGeocoder.known.put("Alexanderplatz, Berlin", alex);
		// A speech recognizer is installed; the disclaimer was accepted before.
		final ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new android.content.pm.ActivityInfo();
		recognizer.activityInfo.packageName = "speech";
		recognizer.activityInfo.name = "speech.Recognize";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_run", false).commit();
		AppState.instance = new AppState(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_mode_indoor, 0);
		settle();
		assertTrue(activity.searchMenuItem.isVisible());
		// Expanding the action view brings up the search view whose text field and icon the tests
		// use.
		activity.searchMenuItem.expandActionView();
		field = activity.searchMenuItem.getActionView().findViewById(R.id.search_src_text);
		icon = activity.searchMenuItem.getActionView().findViewById(R.id.action_voice_search);
	}

	@After
	public void close() throws Exception {
		server.stop();
	}

	@Test
	public void typedAddressSuggestsAndChosenSuggestionSearchesAroundIt() throws Exception {
		// Setting the text starts the suggestion filter; after settle, the adapter holds exactly
		// the one fed address.
		field.setText("Alexanderpl");
		settle();
		final ListAdapter suggestions = field.getAdapter();
		assertEquals(1, suggestions.getCount());
		// Clicking the row's container picks the suggestion; the progress dialog shows while the
		// search runs and is gone after settle.
		suggestions.getView(0, null, new FrameLayout(activity)).findViewById(R.id.item_container).performClick();
		assertTrue(activity.progressDialog.isShowing());
		settle();
		assertFalse(activity.progressDialog.isShowing());
		// The side session's current location is now the chosen address, and the list shows places
		// from the server around it.
		assertEquals(52.5219, AppState.getInstance().sideSession.currentLocation.location.getLatitude(), 1e-6);
		assertEquals(13.4132, AppState.getInstance().sideSession.currentLocation.location.getLongitude(), 1e-6);
		assertTrue(((ListView) activity.findViewById(android.R.id.list)).getCount() > 0);
	}

	@Test
	public void unknownAddressSaysSo() throws Exception {
		field.setText("Nowhere Street");
		// IME_ACTION_SEARCH submits the text; with no geocoder match, the toast names the text and
		// the location stays unset.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(activity.getString(R.string.address_not_found, "Nowhere Street"), ShadowToast.getTextOfLatestToast());
		assertNull(AppState.getInstance().sideSession.currentLocation);
	}

	@Test
	public void microphoneShowsForEmptyFieldAndSearchForText() throws Exception {
		// With an empty field the icon shows the microphone, and clicking it starts speech
		// recognition with request code 7771.
		assertEquals(R.drawable.ic_action_mic, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		final ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(7771, speech.requestCode);
		// A result with no data is delivered first. The second result carries one recognized
		// phrase, which the asserts expect in the field along with open suggestions.
		shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, null);
		shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Alexanderplatz"))));
		settle();
		assertEquals("Alexanderplatz", field.getText().toString());
		assertTrue(field.isPopupShowing());
		// With text in the field the icon turns to search; collapsing the view clears the text and
		// brings the microphone back.
		assertEquals(R.drawable.ic_action_search, shadowOf(icon.getDrawable()).getCreatedFromResId());
		activity.searchMenuItem.collapseActionView();
		assertEquals("", field.getText().toString());
		assertEquals(R.drawable.ic_action_mic, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void cancelledGeocodeLeavesTheLocation() throws Exception {
		// The paused executor holds the geocoding task until runAll, so the dialog can be
		// cancelled while the lookup is still pending. The late result must then neither set a
		// location nor leave the task reference behind.
		final PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		field.setText("Alexanderplatz, Berlin");
		// With text present, the icon click submits a search instead of starting speech.
		icon.performClick();
		activity.progressDialog.cancel();
		ShadowLooper.idleMainLooper();
		background.runAll();
		settle();
		assertNull(activity.geocodingTask);
		assertNull(AppState.getInstance().sideSession.currentLocation);
	}

	static void settle() throws InterruptedException {
		// About 3 seconds of idling with 100 ms pauses lets worker threads finish and post back;
		// the final idle runs anything they posted during the last pause.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
	}
}
