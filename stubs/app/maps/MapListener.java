// Stands in for a map-ready callback role of the merged listener class that nothing in the app calls.
package app.maps;

import app.mapview.MapHandle;

public interface MapListener {
    void onReady(MapHandle googleMap);
}
