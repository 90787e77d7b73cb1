package app.places;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.location.Location;
import android.os.Bundle;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import app.data.PoiDatabase;
import app.database.DatabaseUpdateTask;
import app.location.LocationFix;
import app.location.PlaceInfo;
import app.location.PostalAddress;

import billing.BillingManager;

import de.alratia.osmlocator.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import launch.Variants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import providers.ProviderInfo;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VariantSourcesTest {
	private Application app;
	private StandInServer server;

	@Before
	public void freshApp() throws Exception {
		// The Application keeps singletons a previous test left: make this variant's own.
		AppState.instance = null;
		PoiDatabase.instance = null;
		app = RuntimeEnvironment.getApplication();
		app.onCreate();
		// One server per test, so a swapped data folder does not reach other tests.
		server = new StandInServer(18089, new File("stubs/server/data")).start();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	@Test
	@Config(application = Variants.Cash.class)
	public void cashVariantListsPlacesFromItsDatabase() throws Exception {
		// Waits up to 15 s for the search task to clear.
		final List<String> labels = searchAt(52.5219, 13.4132, () -> AppState.getInstance().poiTask == null);
		assertEquals("Geldautomat Alexanderplatz", labels.get(0));
		assertEquals(4, labels.size());
		assertFalse(labels.contains("Geldautomat Leipzig Markt"));
	}

	@Test
	@Config(application = Variants.Knowledge.class)
	public void knowledgeVariantListsArticlesOfAppAndCountryLanguage() throws Exception {
		final List<String> labels = searchAt(52.5219, 13.4132, () -> AppState.getInstance().poiTask == null);
		assertTrue(labels.containsAll(Arrays.asList("Berlin TV Tower", "Weltzeituhr (Berlin)", "Neptunbrunnen (Berlin)")));
		// The German article within 50 m of an English one is the same place.
		assertFalse(labels.contains("Fernsehturm Berlin"));
	}

	@Test
	@Config(application = Variants.Fuel.class)
	public void fuelVariantAttachesStationPrices() throws Exception {
		// Prices arrive after the places, so the wait is on the station's Diesel extra rather than
		// on the task.
		searchAt(52.5219, 13.4132, () -> place("Tankstelle Holzmarkt") != null && place("Tankstelle Holzmarkt").extras.containsKey("Diesel"));
		final Bundle prices = place("Tankstelle Holzmarkt").extras;
		assertEquals(1.659, prices.getDouble("Diesel"), 0);
		assertEquals(1.729, prices.getDouble("E10"), 0);
	}

	@Test
	public void placesKeyAddsPlacesForPro() throws Exception {
		// The purchase mode is set with setPurchaseMode(2, 0) before the search, and the
		// places-key source then adds the listed places.
		BillingManager.getInstance().setPurchaseMode(2, 0);
		final List<String> labels = labels(task(52.5219, 13.4132).doInBackground());
		assertTrue(labels.containsAll(Arrays.asList("Kaufhaus am Alex", "Hotel Alexanderplatz")));
	}

	@Test
	@Config(application = Variants.Cash.class)
	public void databaseSearchKeepsTo50KmBox() {
		// 0.4500 degrees south of Alexanderplatz, 0.4515 south of Karl-Liebknecht-Straße.
		final List<String> labels = labels(task(52.0716, 13.4128).doInBackground());
		// 0.45° of latitude is about 50 km (0.45 × 111.2 ≈ 50.0), so the box edge falls between
		// the ATMs: 0.4500° is kept, 0.4515° is not.
		assertTrue(labels.containsAll(Arrays.asList("Geldautomat Alexanderplatz", "Geldautomat Potsdam Hauptbahnhof")));
		assertFalse(labels.contains("Geldautomat Karl-Liebknecht-Straße"));
	}

	@Test
	@Config(application = Variants.Cash.class)
	public void updateAppliesAllLinesOrNone() throws Exception {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(3, (int) new DatabaseUpdateTask(app, 0, null).doInBackground().first);
		assertEquals(8, DatabaseUtils.queryNumEntries(PoiDatabase.getInstance().database, "pois"));
		assertEquals(3, prefs.getInt(app.getString(R.string.pref_dbChanges), 0));

		final File data = Files.createTempDirectory("update").toFile();
		// One full line of seven fields and one cut after two, so the update as a whole must fail.
		Files.write(new File(data, "dbupdate.txt").toPath(),
				"Geldautomat Neu;Weg 1;Berlin;10178;Bank;52.52;13.41\nGeldautomat Kaputt;Weg 2\n".getBytes(StandardCharsets.UTF_8));
		server.stop();
		// Same port, new data folder: the next update reads this file.
		server = new StandInServer(18089, data).start();
		assertEquals(-2, (int) new DatabaseUpdateTask(app, 0, null).doInBackground().first);
		// Neither line was applied, not even the valid first one, and the stored count stays 3.
		assertEquals(8, DatabaseUtils.queryNumEntries(PoiDatabase.getInstance().database, "pois"));
		assertEquals(3, prefs.getInt(app.getString(R.string.pref_dbChanges), 0));
	}

	@Test
	@Config(application = Variants.Knowledge.class)
	public void languageFallsBackToCountryThenEnglish() {
		// The stand-in has no French encyclopedia.
		Locale.setDefault(Locale.FRENCH);
		// Berlin falls back to the German title, Paris to the English one.
		assertTrue(labels(task(52.5219, 13.4132).doInBackground()).contains("Fernsehturm Berlin"));
		assertEquals(Arrays.asList("Eiffel Tower"), labels(task(48.8583, 2.2945).doInBackground()));
		// The default locale is JVM-wide, so it is reset for later tests.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void pricesGoToStationsWithin100m() {
		// Both sit at the price point's longitude, 13.4181; near is 0.0008° north of 52.5140,
		// about 89 m, and far is 0.0010°, about 111 m.
		final PlaceInfo near = station(52.5148);
		final PlaceInfo far = station(52.5150);
		final Bundle prices = new Bundle();
		prices.putDouble("Diesel", 1.659);
		// onPostExecute is called directly with one price location and its prices, so the matching
		// runs without a download.
		new PriceFetchTask(task(52.5219, 13.4132), new ArrayList<>(Arrays.asList(near, far)))
				.onPostExecute(new ArrayList<>(Arrays.asList(new Pair<>(fix(52.5140, 13.4181).location, prices))));
		assertEquals(1.659, near.extras.getDouble("Diesel"), 0);
		assertFalse(far.extras.containsKey("Diesel"));
	}

	private PoiSearchTask task(double lat, double lon) {
		// Its own AppState, not the singleton; query is set directly so doInBackground can run
		// without a location update.
		final PoiSearchTask task = new PoiSearchTask(new AppState(app), app, 1);
		task.query = fix(lat, lon);
		return task;
	}

	private static List<String> searchAt(double lat, double lon, BooleanSupplier done) throws InterruptedException {
		AppState.getInstance().setLocation(fix(lat, lon));
		// Up to 300 rounds of 50 ms, 15 s; the labels are returned whether or not done turned
		// true.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return labels(AppState.getInstance().mainSession.places);
	}

	private static PlaceInfo place(String label) {
		for (PlaceInfo p : AppState.getInstance().mainSession.places) {
			if (p.label.equals(label)) {
				return p;
			}
		}
		// The fuel test's wait condition relies on this null while the station is not yet listed.
		return null;
	}

	private static List<String> labels(List<PlaceInfo> places) {
		final List<String> labels = new ArrayList<>();
		for (PlaceInfo p : places) {
			labels.add(p.label);
		}
		return labels;
	}

	private static PlaceInfo station(double lat) {
		// The empty extras Bundle is where the price matching puts a station's prices.
		return new PlaceInfo("Tankstelle", fix(lat, 13.4181), 0, 0, "", "", "", 1, new Bundle(),
				new ProviderInfo(2, "", "default", new Bundle()), new ArrayList<>(), new ArrayList<>());
	}

	private static LocationFix fix(double lat, double lon) {
		final Location location = new Location("gps");
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		return new LocationFix(location, new PostalAddress());
	}
}
