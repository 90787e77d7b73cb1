package app.poi.helpers;

import de.alratia.osmlocator.R;

import common.AppLogger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import androidx.preference.Preference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.location.PlaceInfo;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Helper class for the feedback system. This implementation lets the user send feedback via
 * email with the app's log output as body, and opens the details of a clicked marker's place.
 */
public final class FeedbackSender implements GoogleMap.OnInfoWindowClickListener,
        Preference.OnPreferenceClickListener {
    /**
     * The context to use for processing.
     */
    public final Context context;

    /**
     * Creates a new {@code FeedbackSender}.
     *
     * @param context the context to use for processing
     */
    public FeedbackSender(final Context context) {
        this.context = context;
    }

    /**
     * Builds the mail subject from two strings and the body from the app's log lines, then sends
     * it to the URI from the string resource.
     */
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        final Context context = this.context;
        final String subject = context.getString(R.string.app_name) + ": " + context
                .getString(R.string.feedback_log_subject);

        final AppLogger logger = AppLogger.getInstance();
        final StringBuilder log = new StringBuilder();
        try {
            // dump the log entries tagged with the package name, info level and above
            final Process process = Runtime.getRuntime()
                    .exec("logcat -d " + logger.context.getPackageName() + ":I *:S");
            // -d makes logcat dump the buffer and exit, so this loop ends at end of stream instead
            // of blocking.
            final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line);
                // %n gives the platform line separator, one per log line.
                log.append(String.format("%n"));
            }
            reader.close();
            process.destroy();
        } catch (IOException e) {
            // On failure the lines read so far are still sent, so the mail opens with a shorter or
            // empty body.
            AppLogger.getInstance()
                    .logError(e);
        }
        final String body = log.toString();

        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(context.getString(R.string.feedback_mailto)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        PoiHelper.startActivitySafely(context, intent);
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker result) {
        PlaceInfo placeItem = (PlaceInfo) ((Pair) result
                .getTag())
                .first;

        PoiHelper.openDetails(context, placeItem);
    }
}
