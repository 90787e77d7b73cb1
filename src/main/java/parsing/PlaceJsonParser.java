package parsing;

import android.location.Location;

import app.location.PlaceInfo;

import java.io.BufferedInputStream;
import java.io.IOException;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pricing.ResponseParser;

/**
 * Reads the image list of one map tile (a GeoJSON feature collection of image points).
 */
public final class PlaceJsonParser {

    /**
     * The id of the image nearest to the place, or "" when the tile has none. An answer that is not
     * the expected JSON surfaces as IOException; the stream is closed.
     */
    public static String readImageId(BufferedInputStream stream, Triple tile, PlaceInfo place) throws IOException {
        try {
            JSONArray features = ResponseParser.readObject(stream).getJSONArray("features");
            String imageId = "";
            float nearest = Float.MAX_VALUE;
            for (int i = 0; i < features.length(); i++) {
                JSONObject feature = features.getJSONObject(i);
                JSONArray coordinates = feature.getJSONObject("geometry").getJSONArray("coordinates");
                Location location = new Location("db");
                location.setLongitude(coordinates.getDouble(0));
                location.setLatitude(coordinates.getDouble(1));
                float distance = place.location.location.distanceTo(location);
                if (distance < nearest) {
                    nearest = distance;
                    imageId = feature.getJSONObject("properties").getString("id");
                }
            }
            return imageId;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
