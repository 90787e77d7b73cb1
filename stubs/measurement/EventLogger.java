// Stands in for the measurement SDK's event logger.
package measurement;

import android.os.Bundle;

public interface EventLogger {
    void logEvent(String origin, String name, Bundle params, boolean userEvent, boolean fromApp, long timeMillis);

    void logEvent(long timeMillis, Bundle params, String origin, String name);

    void setUserProperty(long timeMillis, Object value, String origin, String name);
}
