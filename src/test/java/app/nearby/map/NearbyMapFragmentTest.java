package app.nearby.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.location.LocationFix;
import app.location.MarkerIcons;
import app.location.PlaceInfo;
import app.location.PostalAddress;
import app.map.icons.IconConfigDownloader;
import app.map.icons.IconManager;
import app.map.icons.MarkerDrawable;
import app.places.AppState;
import app.poi.helpers.PoiHelper;
import billing.BillingManager;
import billingclient.BillingClient;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import de.alratia.osmlocator.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import launch.Launcher;

import providers.ProviderInfo;
import server.StandInServer;

/**
 * Runs with Robolectric's native graphics, so the marker bitmaps hold real pixels for the sameAs
 * comparisons below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyMapFragmentTest {
    /**
     * Static, because the class-level setup and teardown and the break-off test's finally block
     * all start or stop this one instance.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Serves the files under stubs/server/data; the break-off test binds this same port, so
        // the downloader reaches its socket instead.
        server = new StandInServer(18089, new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** A fresh start: the Application keeps the instances an earlier test made. */
    @Before
    public void freshState() throws Exception {
        AppState.instance = new AppState(app());
        BillingManager.instance = new BillingManager(app());
        IconManager.instance = new IconManager(app());
    }

    @Test
    public void mapTabShowsAMarkerWithIconForEachPlaceFound() throws Exception {
        Location location = Launcher.gpsFix(52.5219, 13.4132);
        NearbyMapFragment fragment = openMapTab(location);
        ArrayList<PlaceInfo> places = AppState.getInstance().getCurrentSession().places;

        // At least four places are needed so the loop covers several icons, and there must be
        // exactly one marker per place.
        assertTrue(places.size() >= 4);
        assertEquals(places.size(), fragment.map.markers.size());
        // A tap on the alert button (fab1) redraws the markers at once: the alert icons after one tap, the plain ones after two.
        for (int taps = 0; taps < 3; taps++) {
            // Pass 0 checks the icons as drawn on opening, before any tap.
            if (taps > 0) {
                fragment.primaryFab.performClick();
            }
            for (int i = 0; i < places.size(); i++) {
                PlaceInfo place = places.get(i);
                // Markers are found by position, not by list index, so their order need not follow
                // the places list.
                Marker marker = markerAt(fragment, place.location.getLatLng());
                assertEquals(place.label, marker.getTitle());
                MarkerIcons icons = IconManager.getInstance().getIcon(place);
                // Locked places (free mode) get the blurred icon.
                boolean allowed = BillingManager.getInstance().isProductTypeAllowed(i);
                // Pass 1 expects the large bitmaps and passes 0 and 2 the small ones; in each pass
                // the blurred variant is expected wherever isProductTypeAllowed(i) is true for the
                // place's index.
                Bitmap expected = taps == 1 ? (allowed ? icons.bitmapLargeBlurred : icons.bitmapLarge) : (allowed ? icons.bitmapSmallBlurred : icons.bitmapSmall);
                // Bitmap.sameAs compares size, config and pixels, so the marker needs an equal
                // bitmap, not the same object.
                assertTrue(expected.sameAs(marker.getIcon().bitmap));
            }
        }
    }

    @Test
    public void placesMatchingTheDownloadedIconConfigGetItsIconOthersAGeneratedOne() throws Exception {
        // Both queued downloads must have written iconconfig.xml before loadConfig reads it.
        waitForTheAppsDownloads();
        IconManager.getInstance().loadConfig();
        assertTrue(new File(app().getFilesDir(), "iconconfig.xml").exists());
        MarkerIcons matched = IconManager.getInstance().getIcon(place("pharmacy", "Apotheke am Alex"));
        assertEquals("+", ((MarkerDrawable) matched.icon).info.narrowText);
        assertNotNull(matched.bitmapSmall);

        // No config entry matches this atm, so its icon is generated: narrow text "S" and a colour
        // from markerColors at Math.abs(label hash) % 22, an index from 0 to 21.
        MarkerIcons generated = IconManager.getInstance().getIcon(place("atm", "stadtsparkasse"));
        assertEquals("S", ((MarkerDrawable) generated.icon).info.narrowText);
        assertEquals(PoiHelper.markerColors[Math.abs("stadtsparkasse".hashCode()) % 22], ((MarkerDrawable) generated.icon).info.primaryColor);
        // A new but equal PlaceInfo gets the very same MarkerIcons object, so the generated icon
        // is kept and reused.
        assertSame(generated, IconManager.getInstance().getIcon(place("atm", "stadtsparkasse")));
    }

    @Test
    public void aDownloadThatBreaksOffKeepsTheEarlierIconConfig() throws Exception {
        waitForTheAppsDownloads();
        File config = new File(app().getFilesDir(), "iconconfig.xml");
        // The file the app's downloads wrote is the baseline the broken download must leave
        // untouched.
        byte[] earlier = Files.readAllBytes(config.toPath());
        // Frees port 18089 for the socket below; the finally block restarts the shared server
        // whatever happens.
        server.stop();
        // In the server's place: the start of a chunked answer, then the connection closes.
        try (ServerSocket breaking = new ServerSocket(18089, 50, InetAddress.getLoopbackAddress())) {
            // Answers one connection on its own thread, because doInBackground below blocks the
            // test thread until the response ends.
            Thread answer = new Thread(() -> {
                try (Socket client = breaking.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                    // Reads header lines up to the blank line that ends the request, so the reply
                    // goes out only after the whole request has arrived.
                    while (!request.readLine().isEmpty()) {
                    }
                    // The chunk size 400 is hexadecimal and announces 1024 bytes, but only the 12
                    // bytes of <iconconfig> follow before the socket closes.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n<iconconfig>".getBytes(StandardCharsets.ISO_8859_1));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            answer.start();
            // Runs the download synchronously on the test thread, not through AsyncTask's
            // executor.
            new IconConfigDownloader(IconManager.getInstance()).doInBackground(new Void[0]);
            answer.join();
        } finally {
            startServer();
        }
        // Byte-for-byte equal: the partial body replaced nothing of the earlier file.
        assertArrayEquals(earlier, Files.readAllBytes(config.toPath()));
    }

    @Test
    public void locateHereOffersThePurchaseWhenFreeAndSearchesAtTheMapCentreInPro() throws Exception {
        // No location is fed, so no search runs on opening and the camera move alone sets the
        // search point.
        NearbyMapFragment fragment = openMapTab(null);
        fragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.51, 13.40), 15));

        // In free mode the tap opens an info dialog instead of searching; idling the looper lets
        // the dialog appear.
        fragment.extendedFab.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app().getString(R.string.info_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertEquals(1, AppState.getInstance().cell.column);

        // Records the pro purchase; refresh plus an idle looper deliver it to BillingManager
        // before the next tap.
        BillingClient.recordPurchase(app().getString(R.string.product_pro_id));
        BillingManager.getInstance().refresh();
        ShadowLooper.idleMainLooper();
        fragment.extendedFab.performClick();
        assertEquals(2, AppState.getInstance().cell.column);
        // The side search starts at the camera centre set above, 52.51, 13.40, to within 1e-9.
        assertEquals(52.51, AppState.getInstance().sideSession.currentLocation.location.getLatitude(), 1e-9);
        assertEquals(13.40, AppState.getInstance().sideSession.currentLocation.location.getLongitude(), 1e-9);
        assertNotNull(AppState.getInstance().sidePoiTask);
        // The purchase list is static, so it is cleared to keep this purchase out of later tests.
        BillingClient.purchases.clear();
    }

    @Test
    public void secondButtonTogglesNormalAndHybridMapAndKeepsTheChoice() throws Exception {
        NearbyMapFragment fragment = openMapTab(null);
        // 1 and 4 are GoogleMap's normal and hybrid map type constants; the map opens as normal.
        assertEquals(1, fragment.map.getMapType());

        fragment.secondaryFab.performClick();
        assertEquals(4, fragment.map.getMapType());
        // The choice is stored where PoiHelper.isTypeEnabled reads it for this fragment's poi id.
        assertTrue(PoiHelper.isTypeEnabled(app(), fragment.getPoiId()));
        // Redrawing the markers keeps the hybrid type.
        fragment.refreshMarkers();
        assertEquals(4, fragment.map.getMapType());

        fragment.secondaryFab.performClick();
        assertEquals(1, fragment.map.getMapType());
    }

    /**
     * The Application's manager and freshState's each started a download with execute(), that is on AsyncTask's
     * serial executor: a no-op put behind them there ends only after both have written the file.
     */
    private static void waitForTheAppsDownloads() throws Exception {
        FutureTask<Void> afterDownloads = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(afterDownloads);
        // Fails with a TimeoutException if the queue has not drained within 30 seconds.
        afterDownloads.get(30, TimeUnit.SECONDS);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static PlaceInfo place(String type, String label) {
        // Only type and label vary; the location is empty and the other fields are zero, empty or
        // null.
        Location location = new Location("test");
        return new PlaceInfo(label, new LocationFix(location, new PostalAddress()), 0, 0, "", "", "", 0, null,
                new ProviderInfo(0, type, "", null), new ArrayList<>(), new ArrayList<>());
    }

    /** Opens the main screen past the first-start notice, at the given location if any, and selects the map tab. */
    private static NearbyMapFragment openMapTab(Location location) throws InterruptedException {
        Application app = app();
        // commit() writes synchronously, so the flag is set before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.first_run), false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        if (location != null) {
            shadowOf(locationManager).simulateLocation(location);
        }
        AppMainActivity activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        // Up to 150 rounds of 100 ms, about 15 s, re-feeding the fix and idling the looper until
        // AppState has results; skipped when no location is given.
        for (int i = 0; i < 150 && location != null && !AppState.getInstance().hasResults(); i++) {
            shadowOf(locationManager).simulateLocation(location);
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Without a location one looper pass suffices; with one, 20 passes of 100 ms let the map
        // draw the found places.
        for (int i = 0; i < (location == null ? 1 : 20); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // Returns the first NearbyMapFragment the activity's fragment manager holds, whichever tab
        // it belongs to.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NearbyMapFragment) {
                return (NearbyMapFragment) fragment;
            }
        }
        throw new AssertionError("no map fragment");
    }

    private static Marker markerAt(NearbyMapFragment fragment, LatLng position) {
        for (Marker marker : fragment.map.markers) {
            // Exact LatLng equality: the marker must sit at the place's own coordinates.
            if (marker.getPosition().equals(position)) {
                return marker;
            }
        }
        throw new AssertionError("no marker at " + position);
    }
}
