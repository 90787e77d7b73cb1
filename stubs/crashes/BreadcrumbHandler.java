// Stands in for Crashlytics' breadcrumb handler, which writes breadcrumbs to the core's log.
package crashes;

import java.util.concurrent.ExecutorService;

public final class BreadcrumbHandler {
    public final Core core;

    public BreadcrumbHandler(Core core) {
        this.core = core;
    }

    /** The Crashlytics core: its start time and its workers. */
    public static final class Core {
        public final Workers workers;
        public final long startTime;

        public Core(Workers workers, long startTime) {
            this.workers = workers;
            this.startTime = startTime;
        }
    }

    public static final class Workers {
        public final ExecutorService common;

        public Workers(ExecutorService common) {
            this.common = common;
        }
    }
}
