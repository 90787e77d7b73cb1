// Stands in for Play services' GoogleApiManager (its clients by key and its handler).
package app.tracking;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ApiManager {
    public final Map<ClientKey, ClientRecord> records = new ConcurrentHashMap<>();
    public final Handler handler;

    public ApiManager(Handler handler) {
        this.handler = handler;
    }

    public abstract boolean isReportingEnabled();
}
