// Stands in for the measurement SDK's process-wide host; it keeps the log.
package measurement;

import android.content.Context;

public final class MeasurementHost {
    private static volatile MeasurementHost instance;

    public final Context context;
    public final MeasurementLog log = new MeasurementLog();

    private MeasurementHost(Context context) {
        this.context = context;
    }

    public static MeasurementHost getInstance(Context context, Object params, Long initTime) {
        if (instance == null) {
            synchronized (MeasurementHost.class) {
                if (instance == null) {
                    instance = new MeasurementHost(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
