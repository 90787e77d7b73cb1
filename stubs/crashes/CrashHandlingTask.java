// Stands in for Crashlytics' crash-time task, which records an uncaught exception for the controller.
package crashes;

import android.util.Log;

import settings.SettingsProvider;

import java.util.concurrent.Callable;

public final class CrashHandlingTask implements Callable<Void> {
    public final CrashController controller;
    public final long timestamp;
    public final Throwable ex;
    public final Thread thread;
    public final SettingsProvider settingsProvider;

    public CrashHandlingTask(CrashController controller, long timestamp, Throwable ex, Thread thread,
                             SettingsProvider settingsProvider) {
        this.controller = controller;
        this.timestamp = timestamp;
        this.ex = ex;
        this.thread = thread;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Void call() {
        // Only logs the exception; Crashlytics also writes a fatal crash report to disk, which
        // needs the settings, and this stub never reads them.
        Log.e("FirebaseCrashlytics", "Uncaught exception on " + thread.getName() + " at " + timestamp, ex);
        return null;
    }
}
