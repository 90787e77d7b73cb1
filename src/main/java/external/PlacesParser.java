/*
 * Turns a nearby-search JSON answer into PlaceInfo entries. parseStream reads the whole stream
 * through ResponseParser.readObject and walks the "results" array up to maxResults entries. For
 * each place it builds a location, a partial address from the vicinity text, source metadata
 * carrying the place id, and the distance and bearing from the user's fix. The listener is
 * notified after each place, so the search can show progress. JSON errors are rethrown as
 * IOException, so callers handle a single failure type.
 */
package external;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import app.location.LocationFix;
import app.location.PlaceInfo;
import app.location.PostalAddress;
import app.places.PoiSearchTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pricing.ResponseParser;
import providers.ProviderInfo;

/**
 * Reads the Places web API's nearby-search answer into places, at most maxResults of them.
 */
public final class PlacesParser {
    public final Context context;
    /**
     * Fix of the user; its location is the origin of every distance and bearing computed below.
     */
    public final LocationFix userPosition;
    public final PoiSearchTask listener;
    /**
     * Cap on the number of places read; with 0 or less the loop never runs and an empty list is
     * returned.
     */
    public final int maxResults;

    public PlacesParser(Context context, LocationFix userPosition, PoiSearchTask listener, int maxResults) {
        this.context = context;
        this.userPosition = userPosition;
        this.listener = listener;
        this.maxResults = maxResults;
    }

    /** An answer that is not the expected JSON surfaces as IOException; the stream is closed. */
    public ArrayList<PlaceInfo> parseStream(BufferedInputStream stream) throws IOException {
        try {
            JSONArray places = ResponseParser.readObject(stream).getJSONArray("results");
            ArrayList<PlaceInfo> results = new ArrayList<>();
            Location userLocation = userPosition.location;
            // Math.min keeps the index inside both the answer and the cap: 20 results with
            // maxResults 5 gives 5 places, and 3 results with 5 gives 3.
            for (int i = 0; i < Math.min(places.length(), maxResults); i++) {
                JSONObject place = places.getJSONObject(i);
                JSONObject position = place.getJSONObject("geometry").getJSONObject("location");
                Location location = new Location("db");
                location.setLatitude(position.getDouble("lat"));
                location.setLongitude(position.getDouble("lng"));
                // The vicinity reads "street, city"; the parts left empty are filled in later.
                String vicinity = place.optString("vicinity");
                // lastIndexOf splits on the final ", " so a street that contains commas stays
                // whole. For example, "Main St, 4, Berlin" puts "Main St, 4" in the first field
                // and "Berlin" in the fourth (comma + 2 skips the comma and the space). With no
                // separator, or a missing vicinity that optString turns into "", the whole text
                // goes into the first field.
                int comma = vicinity.lastIndexOf(", ");
                PostalAddress address = comma == -1 ? new PostalAddress(vicinity, "", "", "", "")
                        : new PostalAddress(vicinity.substring(0, comma), "", "", vicinity.substring(comma + 2), "");
                // The id stays "" when place_id is absent, because optString returns "" for a
                // missing key.
                ProviderInfo metadata = new ProviderInfo(3, "default", "default", new Bundle());
                metadata.id = place.optString("place_id");
                // The name is read with getString, so a place without a name throws JSONException
                // and fails the whole parse, unlike the optional vicinity and place_id.
                results.add(new PlaceInfo(place.getString("name"), new LocationFix(location, address),
                        userLocation.distanceTo(location), userLocation.bearingTo(location), "", "", "", 1,
                        new Bundle(), metadata, new ArrayList<>(), new ArrayList<>()));
                listener.notifyRunning();
            }
            return results;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
