/*
 * Pairs a provider name with one Location. Both references are final and set once.
 */
package app.location;

import android.location.Location;

public final class ProviderLocation {

    public final String provider;
    public final Location location;

    public ProviderLocation(String provider, Location location) {
        this.provider = provider;
        this.location = location;
    }

}
