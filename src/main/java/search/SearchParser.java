/*
 * Turns a geosearch JSON answer into PlaceInfo entries, one per article. parse reads the stream
 * through ResponseParser.readObject and takes query.geosearch. For each article it builds the
 * location, source metadata holding the page id, an article URL in the searched language, and the
 * distance and bearing from the user's fix. The listener is notified after each article for
 * progress. Unlike PlacesParser, there is no result cap and the address is left empty.
 */
package search;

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
 * Reads the encyclopedia's geosearch answer: one place per article, linked to the article in the
 * language it was searched in.
 */
public final class SearchParser {
    public final Context context;
    public final LocationFix userPosition;
    /**
     * Language code used as the host prefix of each article URL, so it has to be the one the
     * search was run in.
     */
    public final String language;
    public final PoiSearchTask listener;

    public SearchParser(Context context, LocationFix userPosition, String language, PoiSearchTask listener) {
        this.context = context;
        this.userPosition = userPosition;
        this.language = language;
        this.listener = listener;
    }

    /** An answer that is not the expected JSON surfaces as IOException; the stream is closed. */
    public ArrayList<PlaceInfo> parse(BufferedInputStream stream) throws IOException {
        try {
            // A missing query or geosearch key throws JSONException, which is rethrown as
            // IOException below; an empty geosearch array gives an empty list.
            JSONArray articles = ResponseParser.readObject(stream).getJSONObject("query").getJSONArray("geosearch");
            ArrayList<PlaceInfo> results = new ArrayList<>();
            Location userLocation = userPosition.location;
            for (int i = 0; i < articles.length(); i++) {
                JSONObject article = articles.getJSONObject(i);
                Location location = new Location("db");
                location.setLatitude(article.getDouble("lat"));
                location.setLongitude(article.getDouble("lon"));
                ProviderInfo metadata = new ProviderInfo(4, "default", "default", new Bundle());
                // The page id does double duty: it is the metadata id and the curid value in the
                // URL built next.
                metadata.id = article.getString("pageid");
                String url = "https://" + language + ".wikipedia.org/?curid=" + metadata.id;
                // The answer carries no address, so each place gets a fresh empty PostalAddress;
                // of the three strings after the bearing, only the third is set, to the article
                // URL.
                results.add(new PlaceInfo(article.getString("title"), new LocationFix(location, new PostalAddress()),
                        userLocation.distanceTo(location), userLocation.bearingTo(location), "", "", url, 1,
                        new Bundle(), metadata, new ArrayList<>(), new ArrayList<>()));
                listener.notifyRunning();
            }
            return results;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
