package app.poi.helpers;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;

import app.location.ProviderLocation;

/**
 * Provides static utilities to serialize and deserialize lists of {@link Location}s and {@link
 * ProviderLocation}s to {@link Bundle}s.
 */
public abstract class LocationBundles {
    /**
     * Key to store the size.
     */
    public static final String sizeKey = LocationBundles.class
            .getName() + "size";

    /**
     * Key to store the name.
     */
    public static final String nameKey = LocationBundles.class
            .getName() + "name";

    /**
     * Key to store the location
     */
    public static final String locationKey = LocationBundles.class
            .getName() + "location";

    /**
     * Key to store the bundle.
     */
    public static final String bundleKey = LocationBundles.class
            .getName() + "bundle";

    /**
     * Converts a {@link Bundle} to an {@link ArrayList} of {@code T}s.
     *
     * @param bundle the {@link Bundle} to convert.
     * @param clazz  either {@link Location} or {@link ProviderLocation}
     * @return the {@link ArrayList} created
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> fromBundle(final Bundle bundle, final Class<T> clazz) {
        // Entries are read from the keys plus the index, e.g. locationKey + 0, locationKey + 1, as
        // toBundle wrote them.
        final ArrayList<T> result = new ArrayList<>();

        // A bundle without sizeKey gives a count of 0, so the result is empty and an unsupported
        // class is then not rejected either.
        for (int i = 0, e = bundle.getInt(sizeKey); i < e; i++) {
            if (clazz.equals(Location.class)) {
                result.add((T) bundle.getParcelable(locationKey + i));
            } else if (clazz.equals(ProviderLocation.class)) {
                // A missing name gives a null provider.
                final String provider = bundle.getString(nameKey + i);
                final Location location = bundle.getParcelable(locationKey + i);
                result.add((T) new ProviderLocation(provider, location));
            } else {
                throw new IllegalArgumentException("Unsupported type");
            }
        }

        return result;
    }

    /**
     * Converts an {@link ArrayList} of {@link Location}s or {@link ProviderLocation}s to a {@link
     * Bundle}.
     *
     * @param locations the {@link ArrayList} to convert.
     * @return the {@link Bundle} created
     */
    public static Bundle toBundle(final ArrayList<?> locations) {
        final Bundle bundle = new Bundle();
        bundle.putInt(sizeKey, locations.size());

        // Element i goes under locationKey + i and, for a ProviderLocation, also under nameKey +
        // i; fromBundle must be called with the class that was stored.
        for (int i = 0; i < locations.size(); i++) {
            final Object stored = locations.get(i);
            if (stored instanceof Location) {
                final Location location = (Location) stored;
                bundle.putParcelable(locationKey + i, location);
            } else if (stored instanceof ProviderLocation) {
                final ProviderLocation location = (ProviderLocation) stored;
                bundle.putString(nameKey + i, location.provider);
                bundle.putParcelable(locationKey + i, location.location);
            } else {
                // Null elements also end here, since instanceof is false for null.
                throw new IllegalArgumentException("Unsupported type");
            }
        }

        return bundle;
    }
}
