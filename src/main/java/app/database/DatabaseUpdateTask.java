/*
 * Downloads a line-based update feed and applies it to the POI database inside one SQLite
 * transaction, off the main thread. doInBackground counts the lines that PoiDatabase.applyUpdate
 * accepts and stores the update time and count in the default shared preferences. On cancellation
 * or an exception it restores the previous count instead. The result pair carries the count, or -1
 * for an IOException and -2 for any other exception, together with the message. Dialogs appear
 * only in mode 2, but every completion refreshes AppState and the preference summary.
 */
package app.database;

import app.data.PoiDatabase;
import app.handlers.CancelTaskListener;
import app.places.AppState;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import de.alratia.osmlocator.R;
import de.alratia.osmlocator.base.preferences.DBUpdatePreference;

import app.dialogs.DialogButtonListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import androidx.preference.PreferenceManager;

public final class DatabaseUpdateTask extends AsyncTask<Void, Void, Pair<Integer, String>> {
    /**
     * Cleared when the task finishes or is cancelled; nothing in this class assigns it.
     */
    public static DatabaseUpdateTask current = null;
    public final Context context;
    public ProgressDialog progressDialog;
    /**
     * Only the value 2 is tested, and it enables both the progress dialog and the result dialog.
     */
    public final int mode;
    public final DBUpdatePreference preference;

    public DatabaseUpdateTask(final Context context, final int mode, final DBUpdatePreference preference) {
        super();

        this.context = context;
        this.mode = mode;
        this.preference = preference;
    }

    @Override
    public final Pair<Integer, String> doInBackground(final Void... params) {
        Context ctx = context;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Remember the previous change counter to restore it on cancel or failure
        int oldValue = sharedPrefs.getInt(ctx.getString(R.string.pref_dbChanges), -1);

        BufferedReader reader = null;
        Pair<Integer, String> result;
        try {
            // start db transaction
            ((SQLiteDatabase) PoiDatabase.getInstance().database).beginTransaction();

            int dbChanges = 0;
            URL url = new URL(ctx.getString(R.string.DbUpdateUrl));
            // The connection is wrapped by Firebase Performance's instrument call before
            // connecting, so the request is monitored. The URL comes from a string resource.
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.connect();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // readLine runs before isCancelled, so on cancel the line just read is not applied.
            while (((line = reader.readLine()) != null) && (!isCancelled())) {
                // Only lines for which applyUpdate returns true are counted, so dbChanges can be
                // lower than the number of lines read.
                if (PoiDatabase.getInstance().applyUpdate(line)) {
                    dbChanges++;
                }
            }

            // Only this branch marks the transaction successful. endTransaction in finally then
            // commits, while cancellation or an exception leaves it unmarked and every applied
            // line rolls back.
            if (!isCancelled()) {
                // commit transaction, if all datasets have been successfully imported
                ((SQLiteDatabase) PoiDatabase.getInstance().database).setTransactionSuccessful();

                // Save last update time to preferences
                long curTime = System.currentTimeMillis();
                // Mode 0 is MODE_PRIVATE, and the default preferences name makes this the same
                // file that the other branches edit.
                SharedPreferences.Editor editor = ctx.getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(ctx), 0).edit();
                editor.putLong(ctx.getString(R.string.pref_dbupdate), curTime);
                editor.putInt(ctx.getString(R.string.pref_dbChanges), dbChanges);
                editor.apply();

            } else {
                // Roll back changes(db transaction) and restore last value of changes
                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
                // -1 is the read default for a missing key, so in that case the key is removed
                // rather than stored as -1.
                if (oldValue != -1) {
                    ed.putInt(ctx.getString(R.string.pref_dbChanges), oldValue);
                } else {
                    ed.remove(ctx.getString(R.string.pref_dbChanges));
                }
                ed.apply();
            }
            // On cancel this pair still holds the partial count, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so the count is never shown.
            result = new Pair<>(dbChanges, "");

        } catch (Exception ex) {
            // Roll back changes and restore last value of changes
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            if (oldValue != -1) {
                editor.putInt(ctx.getString(R.string.pref_dbChanges), oldValue);
            } else {
                editor.remove(ctx.getString(R.string.pref_dbChanges));
            }
            editor.apply();
            // A failed connection or read yields -1, which gets the network message; any other
            // exception yields -2.
            if (ex instanceof IOException) {
                result = new Pair<>(-1, ex.getMessage());
            } else {
                result = new Pair<>(-2, ex.getMessage());
            }
        } finally {
            // close db transaction
            ((SQLiteDatabase) PoiDatabase.getInstance().database).endTransaction();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }



    @Override
    public final void onCancelled() {
        super.onCancelled();
        // Clearing current here matters because onPostExecute is skipped after cancellation.
        current = null;
    }

    @Override
    public final void onPostExecute(final Pair<Integer, String> result) {
        super.onPostExecute(result);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Zeige Informationen über Aktualisierung
        if (mode == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // For example, 3 gives the plural message, 1 the singular, and 0 the up-to-date note.
            // Negative codes get the error title and the exception details.
            builder.setTitle((result.first < 0) ? "Fehler" : "Aktualisierung abgeschlossen");
            if (result.first > 1) {
                builder.setMessage("Es wurden " + result.first + " Datensätze aktualisiert!");
            } else if (result.first > 0) {
                builder.setMessage("Es wurde " + result.first + " Datensatz aktualisiert!");
            } else if (result.first == 0) {
                builder.setMessage("Es wurden keine Updates gefunden. Die Datenbank ist aktuell!");
            } else if (result.first == -1) {
                builder.setMessage("Bei der Aktualisierung ist ein Fehler aufgetreten. Es konnte keine Netzwerkverbindung aufgebaut werden, bitte prüfe die Internetverbindung! (Details: " + result.second + ")");
            } else {
                builder.setMessage("Bei der Aktualisierung ist ein Fehler aufgetreten. Sollte dieses Problem öfter auftreten, schreibe uns bitte eine kurze Nachricht. Vielen Dank! (Details: " + result.second + ")");
            }

            builder.setPositiveButton("OK", new DialogButtonListener(1));

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        AppState.getInstance().refresh();

        if (preference != null) {
            preference.updateSummary();
        }

        current = null;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();

        // Zeige Fortschrittsdialog nur im Dialogmodus an
        if (mode == 2) {
            // The arguments make the dialog indeterminate and cancelable; cancelling it goes to a
            // CancelTaskListener that holds this task.
            progressDialog = ProgressDialog.show(context, "Aktualisierung", "Die Datenbank wird aktualisiert. Bitte warten...", true, true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new CancelTaskListener(this, 1));
        }
    }
}
