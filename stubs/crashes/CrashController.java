// Stands in for Crashlytics' controller: its worker, its report sender and the unsent-reports signal.
package crashes;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class CrashController {
    public final BackgroundWorker backgroundWorker = new BackgroundWorker();
    public final ReportingCoordinator reportingCoordinator;
    public final CompletableFuture<Void> unsentReportsHandled = new CompletableFuture<>();

    public CrashController(ReportingCoordinator reportingCoordinator) {
        this.reportingCoordinator = reportingCoordinator;
    }

    /** No app exception events are kept here, so the logging is done at once. */
    public static Task<Void> logAppExceptionEvents(CrashController controller) {
        return Tasks.forResult(null);
    }

    public interface ReportingCoordinator {
        Task<Void> sendReports(String sessionId, Executor executor);
    }

    public static final class BackgroundWorker {
        public final WorkerExecutor executor = new WorkerExecutor();
    }

    /** Runs work one item at a time on a background thread. */
    public static final class WorkerExecutor implements Executor {
        private final Executor thread = Executors.newSingleThreadExecutor();

        @Override
        public void execute(Runnable command) {
            thread.execute(command);
        }

        public <T> Task<T> submitTask(Callable<T> callable) {
            return Tasks.call(this, callable);
        }
    }
}
