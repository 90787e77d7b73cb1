package pricing;

import android.location.Location;
import android.os.Bundle;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fuel price service's station list: each station's position with its prices, keyed by
 * fuel label.
 */
public final class ResponseParser {
    // JSON field of each fuel and the label its price is shown under.
    public static final String[][] fuels = {{"diesel", "Diesel"}, {"e5", "E5"}, {"e10", "E10"}};

    /** A list answer that is not the expected JSON surfaces as IOException. */
    public static ArrayList<Pair<Location, Bundle>> parseStream(BufferedInputStream stream) throws IOException {
        try {
            // A missing "stations" array throws and surfaces as IOException; an empty one gives an
            // empty list.
            JSONArray stations = readObject(stream).getJSONArray("stations");
            ArrayList<Pair<Location, Bundle>> result = new ArrayList<>();
            for (int i = 0; i < stations.length(); i++) {
                JSONObject station = stations.getJSONObject(i);
                Location location = new Location("db");
                // A station without coordinates fails the whole answer rather than being skipped.
                location.setLatitude(station.getDouble("lat"));
                location.setLongitude(station.getDouble("lng"));
                Bundle prices = new Bundle();
                for (String[] fuel : fuels) {
                    // A fuel the station does not sell comes as false or null.
                    if (station.opt(fuel[0]) instanceof Number) {
                        // Example: {"diesel": 1.659, "e5": false} stores only "Diesel" with 1.659.
                        prices.putDouble(fuel[1], station.getDouble(fuel[0]));
                    }
                }
                result.add(new Pair<>(location, prices));
            }
            return result;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The whole stream as one JSON object; the stream is closed. */
    public static JSONObject readObject(InputStream stream) throws IOException, JSONException {
        // Decoded as UTF-8 regardless of the platform default.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            StringBuilder text = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // The newlines put back between lines are whitespace to the JSON parser.
                text.append(line).append('\n');
            }
            // A body that is not a JSON object throws JSONException.
            return new JSONObject(text.toString());
        }
    }
}
