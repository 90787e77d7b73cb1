// Stands in for Crashlytics' task that writes a log line, with its time offset, to the core's log.
package crashes;

import android.util.Log;

public final class LogWriteTask implements Runnable {
    public final BreadcrumbHandler.Core core;
    public final long timestamp;
    public final String message;
    public final int mode;

    public LogWriteTask(BreadcrumbHandler.Core core, long timestamp, String message, int mode) {
        this.core = core;
        this.timestamp = timestamp;
        this.message = message;
        this.mode = mode;
    }

    @Override
    public void run() {
        // This goes to Logcat, not the core's log.
        Log.i("FirebaseCrashlytics", timestamp + " " + message);
    }
}
