package app.places;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import de.alratia.osmlocator.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launch.Launcher;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main job: the device location goes through AppState and PoiSearchTask to the list tab. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesTest {
    private StandInServer server;
    private AppMainActivity activity;

    @Before
    public void startServer() throws Exception {
        // A new server per test, so the failing set one test fills never reaches the next.
        server = new StandInServer(18089, new File("stubs/server/data")).start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void placesNearTheLocationAreListedNearestFirstWithTheirDistances() throws Exception {
        ListView list = openAt(52.5219, 13.4132);

        // Name and distance are joined by a space; names with an address carry it on further lines
        // after \n, and distances read in km because openAt sets metric units.
        assertEquals(Arrays.asList("Apotheke am Alex\nDircksenstraße 40\n10178 Berlin 0.1 km", "Unnamed place 0.1 km",
                "Stadtsparkasse 0.3 km", "Tankstelle Holzmarkt\nHolzmarktstraße 12\n10179 Berlin 0.9 km"), rows(list));
    }

    @Test
    public void aLocationWithNoPlacesNearbyShowsTheEmptyMessage() throws Exception {
        ListView list = openAt(48.1, 11.5);

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_message_container).getVisibility());
        assertEquals(activity.getString(R.string.activity_network_error),
                ((TextView) activity.findViewById(R.id.empty_message)).getText().toString());
    }

    @Test
    public void failingServersAreSkippedAndTheSwitchIsShown() throws Exception {
        // Servers 1 and 2 fail every request, yet the search still ends with all four places.
        server.failing.addAll(Arrays.asList(1, 2));

        ListView list = openAt(52.5219, 13.4132);

        assertEquals(4, list.getAdapter().getCount());
        // The switch notice is found by its text anywhere under the coordinator view.
        assertTrue(texts(activity.findViewById(R.id.coordinator)).contains(activity.getString(R.string.message_switched_server)));
    }

    /** Opens the main screen with location permission, in metric units, and feeds the location. */
    private ListView openAt(double latitude, double longitude) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh AppState each time, so no session from an earlier test counts as a result.
        AppState.instance = new AppState(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.first_run), false)
                .putString(app.getString(R.string.measure_key), app.getString(R.string.measure_metric)).commit();
        Location location = Launcher.gpsFix(latitude, longitude);
        // Fed before the activity is built, so a fix is already there when it starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        // Up to 200 rounds of 50 ms, 10 s, while mainSession.resultState is 1 or a search task
        // still runs.
        for (int i = 0; i < 200 && (AppState.instance.mainSession.resultState == 1 || AppState.instance.poiTask != null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more pass delivers the UI updates the finished search posted.
        ShadowLooper.idleMainLooper();
        return activity.findViewById(android.R.id.list);
    }

    /** Each row's name text and distance, as the list binds them. */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter bind a fresh row for each index, without a
            // layout pass of the list.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.distance)).getText());
        }
        return rows;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Walks the tree depth first, collecting the text of every TextView, buttons and other
        // subclasses included.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
