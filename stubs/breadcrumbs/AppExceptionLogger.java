// Stands in for Crashlytics' analytics event logger (app exception events).
package breadcrumbs;

import android.os.Bundle;

public interface AppExceptionLogger {
    void logAppException(Bundle bundle);
}
