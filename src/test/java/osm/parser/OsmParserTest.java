/*
 * Feeds the OSM parser a small XML answer around a fixed position and checks which elements become
 * places and what each place carries: type, id, label, address, opening hours, category and
 * distance.
 */
package osm.parser;

import android.app.Application;
import android.location.Location;

import app.location.LocationFix;
import app.location.PlaceInfo;
import app.location.PostalAddress;
import app.places.AppState;
import app.places.PoiSearchTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OsmParserTest {

    @Test
    public void relevantTagsBecomePlacesAndOtherElementsAreSkipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location("gps");
        here.setLatitude(52.5219);
        here.setLongitude(13.4132);
        LocationFix fix = new LocationFix(here, new PostalAddress());
        // Besides three tagged nodes and one way, the input holds note and meta elements, which
        // give no place.
        String xml = "<osm><note>stand-in</note><meta osm_base=\"now\"/>"
                + "<node id=\"1\" lat=\"52.5225\" lon=\"13.4142\"><tag k=\"amenity\" v=\"pharmacy\"/><tag k=\"name\" v=\"Apotheke\"/>"
                + "<tag k=\"addr:street\" v=\"Dircksenstraße\"/><tag k=\"addr:housenumber\" v=\"40\"/><tag k=\"addr:postcode\" v=\"10178\"/>"
                + "<tag k=\"addr:city\" v=\"Berlin\"/><tag k=\"opening_hours\" v=\"Mo-Sa 08:00-20:00\"/><tag k=\"wheelchair\" v=\"limited\"/></node>"
                + "<node id=\"2\" lat=\"52.5195\" lon=\"13.4155\"><tag k=\"amenity\" v=\"bank\"/><tag k=\"operator\" v=\"Sparkasse\"/></node>"
                + "<node id=\"3\" lat=\"52.5220\" lon=\"13.4135\"><tag k=\"highway\" v=\"traffic_signals\"/><tag k=\"name\" v=\"Ampel\"/></node>"
                + "<way id=\"4\"><center lat=\"52.5221\" lon=\"13.4118\"/><nd ref=\"9\"/><tag k=\"amenity\" v=\"toilets\"/></way>"
                + "</osm>";

        ArrayList<PlaceInfo> places = new OsmParser(app, fix, new PoiSearchTask(new AppState(app), app, 1)).parse(
                new BufferedInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));

        // Four candidate elements give three places: the traffic-signal node is dropped, so the
        // way's toilet is the third entry.
        assertEquals(3, places.size());
        PlaceInfo pharmacy = places.get(0);
        assertEquals("pharmacy", pharmacy.metadata.type);
        assertEquals("1", pharmacy.metadata.id);
        assertEquals("Apotheke", pharmacy.label);
        assertEquals("Dircksenstraße 40, 10178 Berlin", pharmacy.location.address.getStreetLine() + ", " + pharmacy.location.address.getPostalCityLine());
        assertEquals("Mo-Sa 08:00-20:00", pharmacy.openingHours);
        assertEquals(3, pharmacy.category);
        // The bank node becomes type atm and, having no name tag, takes its operator as label.
        assertEquals("atm", places.get(1).metadata.type);
        assertEquals("Sparkasse", places.get(1).label);
        PlaceInfo toilets = places.get(2);
        assertEquals("toilet", toilets.metadata.type);
        // A place with neither name nor operator gets the poi_unnamed string.
        assertEquals(app.getString(de.alratia.osmlocator.R.string.poi_unnamed), toilets.label);
        // Distance is measured from the fix's location to the place with Location.distanceTo,
        // within 0.01 m.
        assertEquals(here.distanceTo(toilets.location.location), toilets.distance, 0.01);
        // A way has no coordinates of its own; its position is taken from its center element.
        assertEquals(52.5221, toilets.location.location.getLatitude(), 0);
    }
}
