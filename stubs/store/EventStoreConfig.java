// Stands in for Firebase transport's SQLite event store settings (schema version, context, database name).
package store;

import android.content.Context;

public final class EventStoreConfig {
    public static final int VERSION = 7;

    public final int version;
    public final Context context;
    public final String name;

    public EventStoreConfig(int version, Context context, String name) {
        this.version = version;
        this.context = context;
        this.name = name;
    }
}
