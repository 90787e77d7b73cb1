// Stands in for com.android.volley.Request: the delivered flag and its marker log.
package requests;

import java.util.ArrayList;
import java.util.List;

public class Request<T> {
    public boolean delivered;
    public final List<String> markers = new ArrayList<>();

    public void markDelivered() {
        delivered = true;
    }

    public void addMarker(String tag) {
        markers.add(tag);
    }
}
