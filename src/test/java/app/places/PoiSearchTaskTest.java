package app.places;

import android.app.Application;
import android.location.Location;

import androidx.preference.PreferenceManager;

import app.location.LocationFix;
import app.location.PlaceInfo;
import app.location.PostalAddress;
import app.location.ServiceState;

import de.alratia.osmlocator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules a search rests on: when the servers are asked again, which server answers, the ranking. */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTaskTest {
    private StandInServer server;
    private AppState state;
    private final List<ServiceState> progress = new ArrayList<>();
    /**
     * searchAt adds 2000 ms per call: the first fix carries start + 2000, the second start + 4000.
     */
    private long time = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(18089, new File("stubs/server/data")).start();
        Application app = RuntimeEnvironment.getApplication();
        state = AppState.instance = new AppState(app);
        state.listeners.add(new AppStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                // eRunning is left out, so progress holds only the other states in the order they
                // arrive.
                if (serviceState != ServiceState.eRunning) {
                    progress.add(serviceState);
                }
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void onlyAMoveOfOverFiveKilometresAsksTheServersAgain() throws Exception {
        searchAt(52.5219, 13.4132);
        // Every server fails from here on, so any request the next search made would show up in
        // progress.
        server.failing.addAll(Arrays.asList(1, 2, 3));
        progress.clear();

        // 0.95 km away, at the fuel station: the fetched places are ranked again from there.
        searchAt(52.5139, 13.4180);
        // Not even eStarted: the move stayed under five km, so no server was asked.
        assertEquals(new ArrayList<>(), progress);
        assertEquals(2, state.mainSession.resultState);
        assertEquals(Arrays.asList("Tankstelle Holzmarkt", "Stadtsparkasse", "Apotheke am Alex", "Unnamed place"), labels());

        // 6 km away: all three servers are asked and fail.
        searchAt(52.5139, 13.5060);
        // Started, then one switch after each of the first two failures, ending with an empty
        // list.
        assertEquals(Arrays.asList(ServiceState.eStarted, ServiceState.eSwitchedServer, ServiceState.eSwitchedServer), progress);
        assertEquals(4, state.mainSession.resultState);
        assertTrue(state.mainSession.places.isEmpty());
    }

    @Test
    public void whenServerOneFailsTheNextAnswers() throws Exception {
        // Only server 1 fails: one switch, then the next server's four places.
        server.failing.add(1);

        searchAt(52.5219, 13.4132);

        assertEquals(Arrays.asList(ServiceState.eStarted, ServiceState.eSwitchedServer), progress);
        assertEquals(4, state.mainSession.places.size());
    }

    @Test
    public void placesAreRankedByDistanceAndCutToTheSavedCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the saved sort mode "3", three places remain, nearest first.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.sort_mode_key), "3").commit();

        searchAt(52.5219, 13.4132);

        assertEquals(Arrays.asList("Apotheke am Alex", "Unnamed place", "Stadtsparkasse"), labels());
        List<PlaceInfo> places = state.mainSession.places;
        assertTrue(places.get(0).distance < places.get(1).distance && places.get(1).distance < places.get(2).distance);
        Location here = state.mainSession.currentLocation.location;
        // Distance and bearing must match Location.distanceTo and bearingTo from the current fix,
        // within 0.01.
        assertEquals(here.distanceTo(places.get(2).location.location), places.get(2).distance, 0.01);
        assertEquals(here.bearingTo(places.get(2).location.location), places.get(2).bearing, 0.01);
    }

    /** Feeds a device fix, newer than the last one, and waits for its search to finish. */
    private void searchAt(double latitude, double longitude) throws InterruptedException {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(time += 2000);
        // setLocation itself starts the search; the address is empty.
        state.setLocation(new LocationFix(location, new PostalAddress()));
        // Up to 200 rounds of 50 ms while the task runs; the last idle delivers what it posted on
        // finishing.
        for (int i = 0; i < 200 && state.poiTask != null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (PlaceInfo place : state.mainSession.places) {
            labels.add(place.label);
        }
        return labels;
    }
}
