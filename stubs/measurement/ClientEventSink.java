// Stands in for the measurement SDK's client-side error reporter.
package measurement;

import android.os.Bundle;

public interface ClientEventSink {
    void reportClientError(String name, String origin, Bundle extras);
}
