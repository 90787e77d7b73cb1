/*
 * Opens AppDetailsActivity the way a list row does and checks its title, tabs, map marker, details
 * text, images tab, website button and menu intents. place builds a PlaceInfo at given coordinates
 * with a fixed Berlin address. open captures the intent that PoiHelper.openDetails starts and
 * builds the activity from it. settle idles the main looper while background loads finish.
 * ReportActivitiesTest reuses place and open.
 */
package de.alratia.osmlocator.base.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.location.LocationFix;
import app.location.PlaceInfo;
import app.location.PostalAddress;
import app.nearby.map.PoiMapFragment;
import app.poi.helpers.PoiHelper;
import de.alratia.osmlocator.R;
import providers.ProviderInfo;
import server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsActivityTest {
	/**
	 * Only the label, coordinates and website url vary. The address is always Alexanderplatz 1,
	 * 10178 Berlin, DE, and the provider is the cafe type.
	 */
	public static PlaceInfo place(final String label, final double lat, final double lon, final String url) {
		final Location location = new Location("db");
		location.setLatitude(lat);
		location.setLongitude(lon);
		return new PlaceInfo(label, new LocationFix(location, new PostalAddress("Alexanderplatz", "1", "10178", "Berlin", "DE")),
				120, 0, "", "", url, 1, new Bundle(), new ProviderInfo(1, "cafe", "cafe", new Bundle()), new ArrayList<>(), new ArrayList<>());
	}

	/** Opens the details as a list row does (PoiHelper.openDetails with the place in "poi"). */
	static AppDetailsActivity open(final PlaceInfo place) {
		// A plain Activity acts as the caller, so getNextStartedActivity returns the very intent
		// that openDetails started.
		final Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		PoiHelper.openDetails(list, place);
		final Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
	}

	/**
	 * Idles the main looper 20 times, 100 ms apart (about two seconds), so work running off the
	 * main thread can post its results.
	 */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
	}

	@Test
	public void placeOpensWithTitleTabsMapAndDetails() {
		final AppDetailsActivity activity = open(place("Cafe Mitte", 52.5216, 13.4129, ""));
		assertEquals("Cafe Mitte", ((TextView) activity.findViewById(R.id.poiTitle)).getText().toString());
		final TabLayout tabs = activity.findViewById(R.id.tab_layout);
		assertEquals(activity.getString(R.string.map_tab), tabs.getTabAt(0).getText().toString());
		assertEquals(activity.getString(R.string.details_tab), tabs.getTabAt(1).getText().toString());
		// The first fragment is the map tab's PoiMapFragment. It shows one marker, for the place,
		// at zoom 18.
		final PoiMapFragment map = (PoiMapFragment) activity.getSupportFragmentManager().getFragments().get(0);
		assertEquals(1, map.map.markers.size());
		assertEquals(18f, map.map.getCameraPosition().zoom, 0f);
		((ViewPager) activity.findViewById(R.id.content_viewpager)).setCurrentItem(1);
		// Switching to the details tab builds its page. Idling lets that run before the text is
		// read.
		ShadowLooper.idleMainLooper();
		final String details = ((TextView) activity.findViewById(R.id.poi_details_text)).getText().toString();
		// Passing details as the message shows the actual text if the check fails.
		assertTrue(details, details.contains("Cafe Mitte") && details.contains("Alexanderplatz 1"));
	}

	@Test
	public void imagesTabShowsNearestImageOrNoImagesMessage() throws Exception {
		final StandInServer server = new StandInServer(18089, new File("stubs/server/data")).start();
		try {
			AppDetailsActivity activity = open(place("Cafe Mitte", 52.5216, 13.4129, ""));
			((ViewPager) activity.findViewById(R.id.content_viewpager)).setCurrentItem(2);
			settle();
			final WebView web = activity.findViewById(R.id.webview_loadimagelist);
			final String page = shadowOf(web).getLastLoadData().data;
			// The page loaded for the place near the served data must contain 3001.
			assertTrue(page.contains("3001"));
			// The page names the image by its full address, where the image service answers with a picture.
			final HttpURLConnection image = (HttpURLConnection) new URL(page.replaceAll("(?s).*src=\"([^\"]*)\".*", "$1")).openConnection();
			// The greedy (?s).* before src makes the regex keep the value of the page's last src
			// attribute. That address must answer 200 with data ImageIO can decode.
			assertEquals(200, image.getResponseCode());
			assertNotNull(ImageIO.read(image.getInputStream()));

			// At 48.1, 11.5, far from the first place, no images come back: the message shows and
			// the web view is gone.
			activity = open(place("Far away", 48.1, 11.5, ""));
			((ViewPager) activity.findViewById(R.id.content_viewpager)).setCurrentItem(2);
			settle();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.no_images_message).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.webview_loadimagelist).getVisibility());
		} finally {
			server.stop();
		}
	}

	@Test
	public void websiteButtonHiddenWithoutWebsite() {
		// An empty url hides the website button. A non-empty one shows it.
		assertEquals(View.GONE, open(place("Cafe Mitte", 52.5216, 13.4129, "")).findViewById(R.id.toWeb).getVisibility());
		assertEquals(View.VISIBLE, open(place("Cafe Mitte", 52.5216, 13.4129, "https://cafe.example")).findViewById(R.id.toWeb).getVisibility());
	}

	@Test
	public void menuSharesAddressRoutesToPlaceAndOpensReport() {
		final AppDetailsActivity activity = open(place("Cafe Mitte", 52.5216, 13.4129, ""));
		shadowOf(activity).clickMenuItem(R.id.toShare);
		// The share item starts a chooser whose EXTRA_INTENT holds the ACTION_SEND with the
		// address text.
		final Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Alexanderplatz 1"));
		shadowOf(activity).clickMenuItem(R.id.findPathTo);
		// The route intent carries the place's coordinates exactly as they were given to place.
		assertEquals("google.navigation:q=52.5216,13.4129", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.reportErroneous);
		// The report item starts an activity for result with request code 7776.
		assertEquals(7776, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}
}
