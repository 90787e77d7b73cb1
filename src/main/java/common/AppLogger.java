package common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The app's logger: writes to the Android log under the package name as tag, which is what
 * FeedbackSender reads back from logcat.
 */
public final class AppLogger {

    public static AppLogger instance;

    public final Context context;

    public AppLogger(Context context, boolean debug) {
        this.context = context;
    }

    /**
     * Returns null until instance is assigned.
     */
    public static AppLogger getInstance() {
        return instance;
    }

    public void logError(String message) {
        Log.e(context.getPackageName(), message);
    }

    public void logError(Throwable e) {
        // String.valueOf turns a null message into the text "null", so a message is always passed.
        Log.e(context.getPackageName(), String.valueOf(e.getMessage()), e);
    }

    /** Logs each line of a connection's error stream; a null stream (no error body) logs nothing. */
    public void logStream(InputStream stream) {
        if (stream == null) {
            return;
        }
        // Lines are decoded with the platform default charset; try-with-resources closes the
        // stream even when reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Log.e(context.getPackageName(), line);
            }
        } catch (IOException e) {
            logError(e);
        }
    }
}
