// Stands in for the map handle given to the merged listener's unused map-ready role.
package app.mapview;

public final class MapHandle {
}
