package app.nearby.map;

/**
 * Holds the fragment for the map listeners set up in initMap.
 */
public final class MapOwnerHolder {
    public final NearbyMapFragment owner;

    public MapOwnerHolder(NearbyMapFragment owner) {
        this.owner = owner;
    }
}
