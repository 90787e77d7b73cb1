/*
 * Background task that fetches a remote icon configuration XML into app-private storage and then
 * has the owning IconManager reload it on the main thread. The URL is built from a string resource
 * plus a package-derived suffix. doInBackground streams the response to a part file and renames it
 * to iconconfig.xml, which loadConfig reads in preference to the bundled asset. Because
 * onPostExecute runs after any attempt that is not cancelled, including ones that returned early,
 * loadConfig runs again whether or not the download succeeded.
 */
package app.map.icons;

import de.alratia.osmlocator.R;

import common.AppLogger;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.poi.helpers.PoiHelper;

public final class IconConfigDownloader extends AsyncTask<Void, Void, Void> {
    public final IconManager manager;

    public IconConfigDownloader(IconManager manager) {
        this.manager = manager;
    }

    @Override // android.os.AsyncTask
    public final Void doInBackground(Void[] voids) {
        Context context = this.manager.context;
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        try {
            try {
                // The string resource holds the URL prefix of the remote icon configuration
                String url = context.getString(R.string.iconconfig_url) + PoiHelper.getPackageSuffix(context) + "-iconconfig.xml";
                // Firebase Performance instrumentation wraps the connection so that request
                // timings are recorded.
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                inputStream = new BufferedInputStream(connection.getInputStream());
            } catch (IOException e) {
                // Connection failures are not logged; the connection is dropped below
                return null;
            }
            // The download goes to a part file that replaces the config only once complete, so a
            // download that fails partway leaves the earlier copy for loadConfig.
            File part = new File(context.getFilesDir(), "iconconfig.xml.part");
            outputStream = new FileOutputStream(part);
            byte[] buffer = new byte[1024];
            // Copies in chunks of up to 1024 bytes; read returns -1 only at end of stream, and the
            // count it returns bounds each write.
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            part.renameTo(new File(context.getFilesDir(), "iconconfig.xml"));
        } catch (Exception e) {
            // Failures after the connection opened, such as a write error or a stream that breaks
            // mid-read, are logged, and the finally block still runs.
            AppLogger.getInstance().logError(e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                AppLogger.getInstance().logError(e);
            }
        }
        return null;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Void r2) {
        super.onPostExecute((Void) r2);
        // Runs on the main thread, so loadConfig can replace the shared entries list without
        // racing getIcon there.
        this.manager.loadConfig();
    }
}
