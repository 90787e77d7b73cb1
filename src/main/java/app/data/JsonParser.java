/*
 * Turns a JSON object into a GeoFix, throwing JSONException on bad input.
 */
package app.data;

import common.DataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser {

	GeoFix parse(DataProvider provider, JSONObject json) throws JSONException;
}
