// Stands in for Firebase's analytics connector, which logs events on behalf of other SDKs.
package analytics;

import android.os.Bundle;

public interface EventRelay {
    void logEvent(String origin, String name, Bundle params);
}
