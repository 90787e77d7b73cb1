// Stands in for Crashlytics' settings JSON transforms (default and version 3): a settings object read from the JSON.
package common;

import app.data.GeoFix;
import app.data.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultSettingsTransform implements JsonParser {
    public final int kind;

    public DefaultSettingsTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public GeoFix parse(DataProvider provider, JSONObject json) throws JSONException {
        return new GeoFix(json.optLong("expires_at"), null, null, json.optDouble("latitude", 0), json.optDouble("longitude", 0), json.optInt("accuracy"));
    }
}
