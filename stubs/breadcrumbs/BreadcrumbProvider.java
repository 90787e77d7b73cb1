// Stands in for Crashlytics' breadcrumb source, which takes the handler that receives breadcrumbs.
package breadcrumbs;

import crashes.BreadcrumbHandler;

public interface BreadcrumbProvider {
    void registerEventReceiver(BreadcrumbHandler handler);
}
