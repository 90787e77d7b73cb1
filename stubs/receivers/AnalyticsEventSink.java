// Stands in for Crashlytics' breadcrumb receiver of analytics events.
package receivers;

import android.os.Bundle;

public interface AnalyticsEventSink {
    void logBreadcrumb(String name, Bundle params);
}
