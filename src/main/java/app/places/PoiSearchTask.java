/*
 * Runs a background POI search for one of two tracking sessions, chosen by mode, and publishes the
 * results into the shared AppState. doInBackground either reads a box around the query location
 * from a local database, or reuses the session's cached pendingPlaces and fetches from the network
 * only after enough movement. Progress goes through publishProgress to onProgressUpdate and on to
 * listeners. onPreExecute must run first because it sets query and notifyListeners, which every
 * fetch reads. onPostExecute hands the list to deliverResults, which sets the session's places,
 * result code and value ranges, starts address lookups and, for one package variant, a
 * PriceFetchTask, then clears the state's task reference.
 */
package app.places;

import de.alratia.osmlocator.R;
import common.AppLogger;

import providers.ProviderInfo;

import external.PlacesParser;

import search.SearchParser;

import geocode.ReverseGeocodeTask;

import osm.parser.OsmParser;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;

import app.data.PoiDatabase;

import app.location.GridCell;
import app.location.LocationFix;
import app.location.PlaceInfo;
import app.location.PostalAddress;
import app.location.ServiceState;
import app.location.TrackingSession;

import app.poi.helpers.PoiHelper;

import billing.BillingManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeSet;

import uk.recurse.geocoding.reverse.Country;
import uk.recurse.geocoding.reverse.ReverseGeocoder;

import enums.EnumMapper;

/**
 * Progress values are ServiceState constants, and the result is the place list handed to the
 * chosen session.
 */
public final class PoiSearchTask extends AsyncTask<Void, ServiceState, ArrayList<PlaceInfo>> {
    /**
     * 0 selects the side session and the side task slot; any other value selects the main ones,
     * and 1 also turns on the movement check in handleProgress.
     */
    public final int mode;
    public final AppState state;
    public final Context context;
    /**
     * Set in onPreExecute; true only when this session's id equals the current grid cell column,
     * and it gates every listener callback.
     */
    public boolean notifyListeners;
    /**
     * Location searched around, copied from the session's currentLocation in onPreExecute; it is
     * null until then, so the fetch methods must not run earlier.
     */
    public LocationFix query;

    public PoiSearchTask(AppState owner, Context context, int mode) {
        this.mode = mode;
        this.state = owner;
        this.context = context;
    }

    /**
     * Merges incoming POIs into the primary list, filtering out duplicates by proximity.
     * Any POI within 50 meters of an existing entry is considered a duplicate.
     */
    public static void mergeUnique(ArrayList<PlaceInfo> primary, ArrayList<PlaceInfo> incoming) {
        // Uses an explicit iterator so matched candidates can be removed in place, which means
        // incoming is modified. Candidates are checked only against primary, not against each
        // other, so two close incoming entries both survive. Example: a candidate 30 m from an
        // entry in primary is removed, and one 60 m away is appended.
        for (java.util.Iterator<PlaceInfo> it = incoming.iterator(); it.hasNext();) {
            PlaceInfo candidate = it.next();
            for (PlaceInfo existing : primary) {
                if (candidate.location.location.distanceTo(existing.location.location)
                        < 50.0F) {
                    it.remove();
                    break;
                }
            }
        }
        primary.addAll(incoming);
    }

    public final TrackingSession currentSession() {
        // Mode 0 maps to the side session; every other mode, including 1, maps to the main
        // session.
        switch (mode) {
            case 0:
                return state.sideSession;
            default:
                return state.mainSession;
        }
    }

    /**
     * Fetches POI data from the server at the given index.
     * Caller is responsible for falling back to the next server on null.
     *
     * @param index server index (1 = primary, 2 and 3 = fallbacks)
     * @return parsed POI list, or null on failure
     */
    public final ArrayList<PlaceInfo> fetchFromServer(int index) {
        HttpURLConnection conn = null;
        ArrayList<PlaceInfo> overpassLocations = null;
        try {
            // The URL is built from the query location and the server index, and the connection is
            // wrapped for performance tracing before the stream is read.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(
                    PoiHelper.buildOverpassQuery(context, query.location, index)).openConnection());
            // Only the primary server gets explicit timeouts (10 s connect, 15 s read); the
            // fallbacks keep the connection's defaults.
            if (index == 1) {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
            }
            overpassLocations = new OsmParser(context, query, this).parse(
                    new BufferedInputStream(conn.getInputStream()));
        } catch (IOException e) {
            // Any IOException is logged along with the server's error body, and null is returned
            // so the caller can move on to the next server.
            AppLogger.getInstance().logError(e);
            if (conn != null)
                AppLogger.getInstance().logStream(conn.getErrorStream());
        } finally {
            // Disconnect runs on success and on failure alike.
            if (conn != null)
                conn.disconnect();
        }
        return overpassLocations;
    }

    /**
     * Knowledge Locator only: fetches POI data for the given language.
     *
     * @param language language code
     * @return parsed POI list, or null on failure
     */
    public final ArrayList<PlaceInfo> fetchByLanguage(String language) {
        HttpURLConnection conn = null;
        ArrayList<PlaceInfo> overpassLocations = null;
        try {
            // Same flow as fetchFromServer, but with a language-specific URL and parser and no
            // explicit timeouts.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(
                    PoiHelper.buildSearchUrl(context, query.location, language)).openConnection());
            overpassLocations = new SearchParser(context, query, language, this).parse(
                    new BufferedInputStream(conn.getInputStream()));
        } catch (IOException e) {
            AppLogger.getInstance().logError(e);
            if (conn != null)
                AppLogger.getInstance().logStream(conn.getErrorStream());
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return overpassLocations;
    }

    /** Reports that the search is running. */
    public final void notifyRunning() {
        publishProgress(ServiceState.eRunning);
    }

    /** Delegates to {@link #deliverResults}. */
    public void handleResults(ArrayList<PlaceInfo> places) {
        deliverResults(places);
    }

    /**
     * Result codes written to resultState: 2 for a non-empty list, 3 for an empty list, 4 for
     * null.
     */
    public final void deliverResults(ArrayList<PlaceInfo> places) {
        // Runs on the UI thread through onPostExecute. The prior result code is saved before
        // anything changes, so observers can compare the old state with the new one.
        super.onPostExecute(places);
        currentSession().previousResultState = currentSession().resultState;

        AppState state = this.state;
        if (places != null) {
            currentSession().places = places;
            // Ranges are rebuilt from scratch for the new list, so values from an earlier result
            // never linger.
            state.ranges.clear();

            if (!currentSession().places.isEmpty()) {
                accumulateRanges(currentSession().places);

                for (PlaceInfo p : currentSession().places)
                {
                    final LocationFix lf = p.location;

                    // An incomplete address is completed from a saved entry at the same
                    // coordinates if one exists. Otherwise an asynchronous reverse geocode is
                    // started, which fills the address later.
                    if (lf.address.isIncomplete()) {
                        if (PoiHelper.isLocationSaved(context, lf.location.getLatitude(), lf.location.getLongitude())) {
                            lf.address.fillMissing(PoiHelper.loadSavedEntry(context, lf.location.getLatitude(), lf.location.getLongitude()));
                        }
                        else
                        {
                            new ReverseGeocodeTask(context, p.location, state).execute();
                        }
                    }
                }

                // fetch pricing info
                if (context.getPackageName().contains("fuellocator")) {
                    boolean fetchPriceInfo;
                    // Prices are fetched only when the query's country code is "de", or when it is
                    // empty and the query lies inside the box of latitude 47 to 55 and longitude 5
                    // to 15.
                    if (query.address.countryCode.equalsIgnoreCase("de") || query.address.countryCode.equalsIgnoreCase("") && query.getLatLng().latitude > 47.0 && query.getLatLng().latitude < 55.0 &&
                            query.getLatLng().longitude > 5.0 && query.getLatLng().longitude < 15.0)
                    {
                        fetchPriceInfo = false;
                        for (PlaceInfo pi : places)
                        {
                            // One place whose mapped flag value equals 1 is enough to start a
                            // single PriceFetchTask for the whole list.
                            if (EnumMapper.values(2)[((Bundle) pi.metadata.extras).getInt("eTankerkoenigAPI", 0)] == 1) {
                                fetchPriceInfo = true;
                                break;
                            }
                        }
                        if (fetchPriceInfo) {
                           // The price task keeps references to this task and to the same list,
                           // and updates both when it finishes.
                           new PriceFetchTask(this, places).execute();
                        }
                    }
                }

                currentSession().resultState = 2;
            } else {
                currentSession().resultState = 3;
            }
        } else {
            currentSession().resultState = 4;
        }
        // Listeners get the finished session id only when notifyListeners was set in onPreExecute.
        if (notifyListeners) {
            final int id = currentSession().id;
            for (AppStateListener l : state.listeners) {
                l.onSearchFinished(id);
            }
        }
    }

    /**
     * Called on the UI thread for each published progress update; only values[0] is read.
     */
    public void handleProgress(ServiceState... values) {
        switch (mode) {
            case 1:
                notifyProgress(values);
                // In mode 1, when a network fetch starts and the query is farther than the minimum
                // change distance (in metres, like distanceTo) from the last fetched location, the
                // old main list is cleared and the state reset before new results arrive. If there
                // has been no fetch yet, nothing is cleared.
                if (values[0] == ServiceState.eStarted)
                    if (state.mainSession.lastLocation != null &&
                        query.location.distanceTo(state.mainSession.lastLocation.location) >
                                Integer.parseInt(context.getString(R.string.defaultminchangedistance))) {
                        state.mainSession.places.clear();

                        // reset result map
                        state.setState(1);
                    }
                break;
            default:
                notifyProgress(values);
                break;
        }
    }

    public final void dispatchProgress(Object[] values) {
        // The cast holds because publishProgress is called with ServiceState varargs, so the
        // array's runtime type is ServiceState[].
        handleProgress((ServiceState[]) values);
    }

    public final void notifyProgress(ServiceState... values) {
        super.onProgressUpdate(values);
        if (notifyListeners) {
            // Only the first value is forwarded; each publishProgress call in this class sends
            // exactly one.
            final ServiceState newState = values[0];
            for (AppStateListener l : state.listeners) {
                l.onServiceStateChanged(newState);
            }
        }
    }

    @Override
    public final ArrayList<PlaceInfo> doInBackground(Void... arguments) {
        final Context service = context;
        // Database variant: reads places in a box around the query from the local table and
        // ignores the session cache and every network source.
        if (PoiHelper.isCashAppVariant(service)) {
            final PoiDatabase db = PoiDatabase.getInstance();
            final String[] bounds = new String[4];
            final Location center = query.location;
            // Bounding box of about 50 km around the query location
            final double lonDelta = 50.0 / (Math.cos(Math.toRadians(center.getLatitude())) * 111.0);
            final String[] columns = {"name", "street", "city", "postalCode", "info", "lat", "lon"};
            // Bounds are strings because the query's selection arguments are strings, and their
            // order must match the four placeholders in the where clause.
            bounds[0] = "" + (center.getLatitude() - 0.45045045045045046);
            bounds[1] = "" + (center.getLatitude() + 0.45045045045045046);
            bounds[2] = "" + (center.getLongitude() - lonDelta);
            bounds[3] = "" + (center.getLongitude() + lonDelta);
            Cursor cursor = ((SQLiteDatabase) db.database)
                    .query(true, "pois", columns, "lat > ? AND lat < ? AND lon > ? AND lon < ?", bounds, null, null, null,
                    null);
            // The TreeSet orders places by PlaceInfo's natural ordering and keeps only one of any
            // places that compare equal.
            TreeSet<PlaceInfo> sorted = new TreeSet<>();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(0);
                    String street = cursor.getString(1);
                    String city = cursor.getString(2);
                    String postalCode = cursor.getString(3);
                    String info = cursor.getString(4);
                    double lat = cursor.getDouble(5);
                    double lon = cursor.getDouble(6);
                    Location location = new Location("db");
                    location.setLatitude(lat);
                    location.setLongitude(lon);
                    // Every row gets country code "de" and an empty second address field.
                    PostalAddress address = new PostalAddress(street, "", postalCode, city, "de");
                    LocationFix fix = new LocationFix(location, address);
                    double distance = center.distanceTo(location);
                    float bearing = center.bearingTo(location);
                    ProviderInfo metadata = new ProviderInfo(5, "", "default", new Bundle());
                    sorted.add(new PlaceInfo(name, fix, distance, bearing, info, "", "", 1, new Bundle(), metadata,
                            new ArrayList<>(), new ArrayList<>()));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // Truncates to the maximum count: when count reaches the max at element p, headSet(p)
            // returns the elements before it. Example: with max 3, the fourth element triggers
            // this and the first three are returned.
            int count = 0;
            for (PlaceInfo p : sorted) {
                if (count++ >= PoiHelper.getMaxPlaceCount((Context) db.context)) {
                    return new ArrayList<>(sorted.headSet(p));
                }
            }
            return new ArrayList<>(sorted);
        } else {
            // compute new ranks
            for (PlaceInfo p : currentSession().pendingPlaces) {
                p.distance = query.location.distanceTo(p.location.location);
                p.bearing = query.location.bearingTo(p.location.location);
            }

            // Answer from the cache alone; it is returned unless the condition below starts a
            // fetch.
            ArrayList<PlaceInfo> places = selectTopPois();

            // A network fetch happens on the first search, or after moving over 5 km when the
            // cached top list is empty or its furthest distance plus the distance moved exceeds the
            // minimum change distance.
            if (currentSession().lastLocation == null ||
                    currentSession().lastLocation.location.distanceTo(query.location) > 5000.0F &&
                    (places.isEmpty() ||
                    (places.get(places.size() - 1).distance + currentSession().lastLocation.location.distanceTo(query.location)) > Integer.parseInt(service.getString(R.string.defaultminchangedistance)))) {
                // Example: after moving 6000 m, with the furthest cached place at 3000 m and a
                // minimum change distance of 8000, 9000 > 8000 starts a fetch; after moving 4000 m
                // nothing is fetched. eStarted also lets handleProgress in mode 1 clear stale
                // places.
                publishProgress(ServiceState.eStarted);

                if (service.getPackageName().contains("knowledgelocator")) {
                    final String appLanguage = Locale.getDefault().getLanguage();
                    // An empty default language skips this request.
                    ArrayList<PlaceInfo> appLangResults = appLanguage.isEmpty() ? null : fetchByLanguage(appLanguage);

                    // Detect country from coordinates and fetch in country's language
                    final LatLng queryPos = query.getLatLng();
                    // The country lookup works from the coordinates alone, and the language of its
                    // first locale becomes the second search language.
                    final Optional<Country> findByCoordinates = new ReverseGeocoder().getCountry(queryPos.latitude, queryPos.longitude);
                    String langCountryCode = "";
                    if (findByCoordinates.isPresent()) {
                        final List<Locale> locales = findByCoordinates.get().locales();
                        if (!locales.isEmpty())
                            langCountryCode = locales.get(0).getLanguage();
                    }
                    // Skipped when no country language was found or when it equals the app
                    // language, so the same language is never requested twice.
                    ArrayList<PlaceInfo> countryLangResults = (!langCountryCode.isEmpty() && !langCountryCode.equals(appLanguage))
                            ? fetchByLanguage(langCountryCode) : null;

                    // Merge: use whichever language returned results, deduplicate by proximity
                    if (appLangResults != null && countryLangResults != null)
                    {
                        // Country-language results within 50 m of an app-language result are
                        // dropped, so the app-language entry wins.
                        mergeUnique(appLangResults, countryLangResults);
                        places = appLangResults;
                    } else if(appLangResults != null)
                    {
                        places = appLangResults;
                    } else
                    {
                        places = countryLangResults;
                    }

                    // English fallback
                    if (places == null
                            && !appLanguage.equalsIgnoreCase("en")
                            && !langCountryCode.equalsIgnoreCase("en")) {
                        places = fetchByLanguage("en");
                    }
                } else {
                    // Default flow: try the first server, then the two fallbacks, then the optional extra source
                    places = fetchFromServer(1);

                    if (places == null) {
                        // Each switch to a fallback server is reported to progress listeners.
                        publishProgress(ServiceState.eSwitchedServer);
                        places = fetchFromServer(2);
                    }

                    if (places == null) {
                        publishProgress(ServiceState.eSwitchedServer);
                        places = fetchFromServer(3);
                    }

                    // The extra source is used only with purchase mode 2 and a configured maps
                    // key; its failure leaves places as it was.
                    if (BillingManager.getInstance().getPurchaseMode() == 2 && !service.getString(R.string.googlemapskey).isEmpty()) {
                        HttpURLConnection conn = null;
                        ArrayList<PlaceInfo> extraLocations = null;
                        try {
                            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(PoiHelper.buildPlacesSearchUrl(service, query.location)).openConnection());
                            extraLocations = new PlacesParser(service, query, this, 20).parseStream(
                                    new BufferedInputStream(conn.getInputStream()));
                        } catch (IOException e) {
                            AppLogger.getInstance().logError(e);
                            if (conn != null)
                                AppLogger.getInstance().logStream(conn.getErrorStream());
                        } finally {
                            if (conn != null)
                                conn.disconnect();
                        }

                        // Merging keeps the server entries and adds only extra places more than 50
                        // m from all of them; if every server failed, the extra list is used on
                        // its own.
                        if (places != null && extraLocations != null) {
                            mergeUnique(places, extraLocations);
                        } else if (places == null && extraLocations != null) {
                            places = extraLocations;
                        }
                    }
                }

                if (places != null) {
                    // lastLocation moves only after a successful fetch, so a failed fetch leaves
                    // it unchanged and the next run tries the network again.
                    currentSession().lastLocation = query; // mark as fetched
                    currentSession().pendingPlaces = places;
                    // selectTopPois reads the pendingPlaces stored just above, so that assignment
                    // must come first.
                    return selectTopPois();
                } else {
                    // Null makes deliverResults set the failure code and keep the session's
                    // previous places.
                    return null;
                }
            } else {
                return places;
            }
        }
    }

    /**
     * Filters and limits POIs to the user's saved sort mode count.
     * AroundMe mode also filters by enabled type categories.
     *
     * @return a new ArrayList with at most {@code getMaxPlaceCount(context)} items
     */
    public final ArrayList<PlaceInfo> selectTopPois() {
        // Sorts the session's pending list in place, so its order also changes for later callers.
        ArrayList<PlaceInfo> pois = currentSession().pendingPlaces;
        Collections.sort(pois);
        final Context ctx = this.context;
        // Outside the package variant checked here, the result is the first max-count entries of
        // the sorted list.
        if (!ctx.getPackageName().contains("aroundme")) {
            return new ArrayList<>(pois.subList(0, Math.min(pois.size(), PoiHelper.getMaxPlaceCount(ctx))));
        }
        // Each listed type maps to an index in the saved filter array; any other type keeps -1 and
        // is dropped. The array needs at least 15 entries.
        final boolean[] enabledTypes = PoiHelper.loadTypeFilters(ctx);
        ArrayList<PlaceInfo> filtered = new ArrayList<>();
        for (final PlaceInfo p : pois) {
            int typeIdx = -1;
            switch ((String) p.metadata.type) {
                case "atm": typeIdx = 0; break;
                case "attraction": typeIdx = 1; break;
                case "bakery": typeIdx = 2; break;
                case "camping": typeIdx = 3; break;
                case "church": typeIdx = 4; break;
                case "ff": typeIdx = 5; break;
                case "fuel": typeIdx = 6; break;
                case "history": typeIdx = 7; break;
                case "hotel": typeIdx = 8; break;
                case "parking": typeIdx = 9; break;
                case "pharmacy": typeIdx = 10; break;
                case "playground": typeIdx = 11; break;
                case "restaurant": typeIdx = 12; break;
                case "shop": typeIdx = 13; break;
                case "toilet": typeIdx = 14; break;
            }
            if (typeIdx != -1 && enabledTypes[typeIdx]) {
                filtered.add(p);
            }
        }
        // Filtering happens before truncation, so the count limit applies to enabled types only.
        return new ArrayList<>(filtered.subList(0, Math.min(filtered.size(), PoiHelper.getMaxPlaceCount(ctx))));
    }

    /**
     * Widens a shared (min, max) pair for each extras key across all given places; a key seen
     * first starts as (value, value). Example: values 1.5 and 1.3 for one key give (1.3, 1.5).
     * deliverResults clears the map before calling this and PriceFetchTask does not, so its values
     * widen the existing ranges.
     */
    public final void accumulateRanges(ArrayList<PlaceInfo> places) {
        for (PlaceInfo p : places) {
            for (String k : p.extras.keySet()) {
                Double e = p.extras.getDouble(k);
                Pair<Double, Double> mm = state.ranges.containsKey(k) ? state.ranges.get(k) : new Pair<>(e, e);
                Objects.requireNonNull(mm);
                mm = new Pair<>(Math.min(mm.first, e), Math.max(mm.second, e));
                state.ranges.put(k, mm);
            }
        }
    }

    // Delivers the results, clears the state's task reference and lets it continue.
    @Override
    public final void onPostExecute(ArrayList<PlaceInfo> result) {
        // Mode 0 frees the side slot and resets the state only when the grid column is 2; other
        // modes free the main slot.
        switch (mode) {
            case 0:
                deliverResults(result);
                state.sidePoiTask = null;
                if (state.cell.column == 2) {
                    state.setState(1);
                }
                return;
            default:
                deliverResults(result);
                state.poiTask = null;
                final GridCell cell = state.cell;

                // Calls state.switchTo(1) when, during the search, the session's current location
                // was replaced by another one that isBetterLocation judges better than query; the
                // identity check skips the location this task already used.
                if (result != null && cell.column == 1) {
                    if (state.mainSession.currentLocation != null &&
                            state.mainSession.currentLocation != query &&
                            state.mainSession.currentLocation.isBetterLocation(query))
                        state.switchTo(1);
                }

                // no switch needed, just notify callers anyways
                if (cell.column == 1) {
                    state.setState(1);
                }
                return;
        }
    }

    /**
     * Stores the current location to search around and whether listeners
     * are notified about this task.
     */
    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        query = currentSession().currentLocation;
        // The comparison uses the AppState singleton's cell rather than the state field.
        notifyListeners = currentSession().id == AppState.getInstance().cell.column;
    }

    @Override
    public void onProgressUpdate(ServiceState... values) {
        // Mode 1 goes straight to handleProgress; other modes reach it through dispatchProgress,
        // so both paths end in notifyProgress.
        switch (mode) {
            case 1:
                handleProgress(values);
                return;
            default:
                dispatchProgress(values);
                return;
        }
    }
}
