// Stands in for the measurement SDK's log at one level; it writes to android.util.Log.
package measurement;

import android.util.Log;

public final class LogChannel {
    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "FA", message);
    }

    public void logArg(Object arg, String message) {
        log(message + ": " + arg);
    }

    public void logTwoArgs(Object arg, String message, Object arg2) {
        log(message + ": " + arg + ", " + arg2);
    }

    public void logThreeArgs(String message, Object arg, Object arg2, Object arg3) {
        log(message + ": " + arg + ", " + arg2 + ", " + arg3);
    }
}
