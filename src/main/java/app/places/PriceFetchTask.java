/*
 * Fetches price records for stations around the search location in the background and attaches
 * each one to a flagged station within 100 m of it. It reads the search task's context and query,
 * so it must start after that task's onPreExecute, as deliverResults ensures. When it finishes, it
 * widens the shared value ranges with the stations' extras and sets the state to 2, whether or not
 * the fetch succeeded.
 */
package app.places;

import common.AppLogger;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;

import app.location.PlaceInfo;

import app.poi.helpers.PoiHelper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import pricing.ResponseParser;

import enums.EnumMapper;

public final class PriceFetchTask extends AsyncTask<Void, Void, ArrayList<Pair<Location, Bundle>>> {
    /**
     * The same list object the search task delivered; its entries are changed in place.
     */
    public final ArrayList<PlaceInfo> stations;
    public final PoiSearchTask searchTask;

    public PriceFetchTask(PoiSearchTask searchTask, ArrayList<PlaceInfo> stations) {
        this.searchTask = searchTask;
        this.stations = stations;
    }

    @Override
    public final ArrayList<Pair<Location, Bundle>> doInBackground(Void... unused) {
        final PoiSearchTask task = searchTask;
        HttpURLConnection conn = null;
        ArrayList<Pair<Location, Bundle>> priceInfo = null;
        try {
            // The radius is taken from the last station's distance in kilometres plus 1 km. Example:
            // distance 4200 gives 5.2. This reads the last element, so an empty station list throws
            // here.
            final String url =
                    PoiHelper.buildRadiusSearchUrl(
                            task.context,
                            task.query.location,
                            stations.get(stations.size() - 1).distance / 1000.0 + 1.0);

            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());

            // Any IOException leaves the result null, which onPostExecute treats as no prices.
            priceInfo =
                    ResponseParser.parseStream(
                            new BufferedInputStream(conn.getInputStream()));

        } catch (IOException e) {
            AppLogger.getInstance().logError(e);
            if (conn != null) {
                AppLogger.getInstance().logStream(conn.getErrorStream());
            }
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return priceInfo;
    }


    // Attaches the fetched prices to nearby stations, then updates the ranges and the state.
    @Override
    public final void onPostExecute(ArrayList<Pair<Location, Bundle>> result) {
        super.onPostExecute(result);
        for (final PlaceInfo pi :
                stations) {
            // Only flagged stations are considered. Each takes the first price record whose
            // location is under 100 m away, and its extras are replaced by that record's bundle.
            if (EnumMapper.values(2)[((Bundle) pi.metadata.extras).getInt("eTankerkoenigAPI", 0)] == 1) {
                ((Bundle) pi.metadata.extras).putInt("eTankerkoenigAPI", 1);

                if (result != null) {
                    for (Pair<Location, Bundle> r :
                            result) {
                        if (pi.location.location.distanceTo(r.first) < 100) {
                            pi.extras = r.second;
                            break;
                        }
                    }
                }
            }
        }

        // Ranges are widened rather than rebuilt because the map is not cleared here; setState(2)
        // runs even when result is null.
        final PoiSearchTask task = searchTask;
        task.accumulateRanges(stations);
        task.state.setState(2);
    }

}
