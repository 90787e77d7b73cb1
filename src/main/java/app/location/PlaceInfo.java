/*
 * Holds one point of interest: its label, location fix, distance, bearing, texts, category,
 * extras, provider metadata, source locations and location history. Places sort by distance and
 * then by label. Display text is assembled from the address, optional subtitle and URL,
 * superscript extras and summary. toBundle and fromBundle write and read the same nested Bundle
 * layout under fixed keys, so any key change must be made in both methods.
 */
package app.location;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

import config.AppConfig;
import enums.EnumMapper;
import app.poi.helpers.LocationBundles;
import app.poi.helpers.PoiHelper;
import providers.ProviderInfo;

/**
 * Holder class for one POI.
 */
public final class PlaceInfo implements Comparable {

    public String label;
    public LocationFix location;
    /**
     * Distance is the primary sort key used by compareTo.
     */
    public double distance;
    public float bearing;
    public String summary;
    public String subtitle;
    public String url;
    public int category;
    public Bundle extras;
    /**
     * These two fields are not set by the constructor and are not written by toBundle, so
     * fromBundle yields them empty again.
     */
    public String openingHours = "";
    public String drinkingWater = "";

    /**
     * The references are final, but the lists themselves stay mutable and are stored as passed.
     */
    public final ProviderInfo metadata;
    public final ArrayList<ProviderLocation> sources;
    public final ArrayList<ArrayList<Location>> history;

    public PlaceInfo(String label, LocationFix location, double distance, float bearing, String summary,
                     String subtitle, String url, int category, Bundle extras, ProviderInfo metadata, ArrayList<ProviderLocation> sources, ArrayList<ArrayList<Location>> history) {

        this.label = label;
        this.location = location;
        this.distance = distance;
        this.bearing = bearing;
        this.summary = summary;
        this.subtitle = subtitle;
        this.url = url;
        this.category = category;
        this.extras = extras;
        this.metadata = metadata;
        this.sources = sources;
        this.history = history;
    }

    @Override
    public final int compareTo(Object obj) {
        // The raw Comparable accepts any Object, but the cast requires a PlaceInfo; any other type
        // throws ClassCastException.
        PlaceInfo other = (PlaceInfo) obj;
        double value = this.distance;
        double otherValue = other.distance;
        // For example, distances 120.0 and 80.5 give 1. Equal distances fall back to String order
        // of the labels, so "Bakery" sorts before "Cafe". A NaN distance fails both tests and also
        // falls through to the label comparison.
        return (value < otherValue) ? -1 : ((value > otherValue) ? 1 : this.label.compareTo(other.label));
    }

    @Override
    public final String toString() {
        // Uses scale mode 1 and puts the label first, then joins every part with newlines. Parts
        // disabled in config still contribute empty lines.
        ArrayList<CharSequence> list = getDisplayParts(1);
        list.add(0, label);
        return PoiHelper.joinSpannable("\n", list).toString();
    }

    public final ArrayList<CharSequence> getDisplayLines(int textSizeScaleMode) {
        ArrayList<CharSequence> list = getDisplayParts(textSizeScaleMode);
        list.add(0, label);
        return list;
    }

    /**
     * Always returns exactly five entries in fixed order. Fields hidden by AppConfig become empty
     * strings instead of being removed, so callers can rely on the positions.
     */
    public final ArrayList<CharSequence> getDisplayParts(int textSizeScaleMode) {
        // location and its address must be non-null. The address renders as its street line and
        // its postal and city line.
        String address = location.address.toString();
        CharSequence[] values = {
                address,
                AppConfig.getInstance().showSubtitle ? subtitle : "",
                AppConfig.getInstance().showUrl ? url : "",
                PoiHelper.formatSuperscriptValues(textSizeScaleMode, extras),
                summary,
        };
        // The array is copied into a new ArrayList because Arrays.asList is fixed-size, and
        // callers insert the label at index 0.
        return new ArrayList<>(Arrays.asList(values));
    }

    public final void appendSummary(String line) {
        // For example, appending "Open" to "" gives "Open", and then appending "Free" gives "Open
        // / Free". summary must not be null.
        summary += (summary.isEmpty() ? "" : " / ") + line;
    }

    /**
     * Returns null for a null place. Otherwise it builds one top-level bundle with nested bundles
     * for the location, the address, the provider metadata, the sources and the history.
     */
    public static Bundle toBundle(PlaceInfo obj) {
        if (obj != null) {
            Bundle bundle = new Bundle();
            // Each key is a fixed prefix joined with a number. fromBundle reads exactly the same
            // keys.
            bundle.putString("l4.j".concat("1"), obj.label);
            Bundle location = null;
            if (obj.location != null) {
                location = new Bundle();
                location.putParcelable("l4.b".concat("1"), obj.location.location);
                Bundle address = null;
                if (obj.location.address != null) {
                    address = new Bundle();
                    address.putString("l4.a".concat("1"), obj.location.address.street);
                    address.putString("l4.a".concat("2"), obj.location.address.houseNumber);
                    address.putString("l4.a".concat("3"), obj.location.address.postalCode);
                    address.putString("l4.a".concat("4"), obj.location.address.city);
                    address.putString("l4.a".concat("5"), obj.location.address.countryCode);
                }
                // A null address is stored as a null bundle, and fromBundle then leaves the
                // address null.
                location.putBundle("l4.b".concat("2"), address);
            }
            // A null location likewise becomes a null entry, and fromBundle leaves the location
            // null.
            bundle.putBundle("l4.j".concat("2"), location);
            bundle.putDouble("l4.j".concat("3"), obj.distance);
            bundle.putFloat("l4.j".concat("4"), obj.bearing);
            bundle.putString("l4.j".concat("5"), obj.summary);
            bundle.putString("l4.j".concat("6"), obj.subtitle);
            bundle.putString("l4.j".concat("7"), obj.url);
            // The category is stored through EnumMapper.ordinal and restored by the array lookup
            // in fromBundle, so the two mappings must stay in step.
            bundle.putInt("l4.j".concat("8"), EnumMapper.ordinal(obj.category));
            bundle.putBundle("l4.j".concat("9"), obj.extras);
            Bundle provider = new Bundle();
            // metadata must be non-null. Its type and icon name are cast to String and its extras
            // to Bundle before storing.
            provider.putInt("Q0.p".concat("1"), EnumMapper.ordinal(obj.metadata.source));
            provider.putString("Q0.p".concat("2"), (String) obj.metadata.type);
            provider.putString("Q0.p".concat("3"), (String) obj.metadata.iconName);
            provider.putBundle("Q0.p".concat("4"), (Bundle) obj.metadata.extras);
            bundle.putBundle("l4.j".concat("10"), provider);
            bundle.putBundle("l4.j".concat("11"), LocationBundles.toBundle(obj.sources));
            Bundle data = new Bundle();
            // History is stored as a count under sizeKey plus one bundle per inner list, keyed
            // bundleKey followed by the index; three lists use indexes 0, 1 and 2.
            data.putInt(LocationBundles.sizeKey, obj.history.size());
            for (int i = 0; i < obj.history.size(); i++) {
                ArrayList<Location> list = (ArrayList<Location>) obj.history.get(i);
                Bundle item = LocationBundles.toBundle(list);
                data.putBundle(LocationBundles.bundleKey + i, item);
            }
            bundle.putBundle("l4.j".concat("12"), data);
            return bundle;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static PlaceInfo fromBundle(Bundle bundle) {
        PlaceInfo obj = null;
        if (bundle != null) {
            String label = bundle.getString("l4.j".concat("1"));
            LocationFix location = null;
            Bundle bundleLocation = bundle.getBundle("l4.j".concat("2"));
            if (bundleLocation != null) {
                PostalAddress address = null;
                Location l = bundleLocation.getParcelable("l4.b".concat("1"));
                Bundle bundlePlace = bundleLocation.getBundle("l4.b".concat("2"));
                if (bundlePlace != null) {
                    String street = bundlePlace.getString("l4.a".concat("1"));
                    String houseNumber = bundlePlace.getString("l4.a".concat("2"));
                    String postalCode = bundlePlace.getString("l4.a".concat("3"));
                    String city = bundlePlace.getString("l4.a".concat("4"));
                    String country = bundlePlace.getString("l4.a".concat("5"));
                    // The five-argument constructor is used, so the restored address starts with
                    // dirty set to false.
                    address = new PostalAddress(street, houseNumber, postalCode, city, country);
                }
                // A LocationFix is created even when no address bundle was present, with a null
                // address.
                location = new LocationFix(l, address);
            }
            // Missing primitive entries come back as 0 through the Bundle getters.
            double distance = bundle.getDouble("l4.j".concat("3"));
            float bearing = bundle.getFloat("l4.j".concat("4"));
            String summary = bundle.getString("l4.j".concat("5"));
            String subtitle = bundle.getString("l4.j".concat("6"));
            String url = bundle.getString("l4.j".concat("7"));
            // The stored index selects from the mapped array; an index outside that array throws.
            int category = EnumMapper.values(4)[bundle.getInt("l4.j".concat("8"))];
            Bundle extras = bundle.getBundle("l4.j".concat("9"));
            Bundle bundleProvider = bundle.getBundle("l4.j".concat("10"));
            // The provider bundle must be present, as toBundle always writes one for a non-null
            // place.
            ProviderInfo metadata = new ProviderInfo(
                    EnumMapper.values(5)[bundleProvider.getInt("Q0.p".concat("1"))],
                    bundleProvider.getString("Q0.p".concat("2")),
                    bundleProvider.getString("Q0.p".concat("3")),
                    bundleProvider.getBundle("Q0.p".concat("4"))
            );
            ArrayList<ProviderLocation> sources = LocationBundles.fromBundle(bundle.getBundle("l4.j".concat("11")), ProviderLocation.class);
            Bundle bundleHistory = bundle.getBundle("l4.j".concat("12"));
            ArrayList<ArrayList<Location>> history = new ArrayList<>();
            // The history bundle must be present. The loop reads exactly the stored count of
            // indexed list bundles.
            int size = bundleHistory.getInt(LocationBundles.sizeKey);
            for (int i = 0; i < size; i++) {
                Bundle item = bundleHistory.getBundle(LocationBundles.bundleKey + i);
                ArrayList<Location> list = LocationBundles.fromBundle(item, Location.class);
                history.add(list);
            }
            obj = new PlaceInfo(label, location, distance, bearing, summary, subtitle, url, category, extras, metadata, sources, history);
        }
        return obj;
    }

}
