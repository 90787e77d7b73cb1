package app.poi.helpers;

import de.alratia.osmlocator.R;

import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import de.alratia.osmlocator.base.activities.AppMainActivity;

import app.places.AppState;

/**
 * A simple implementation of {@link DialogInterface.OnClickListener} that saves the selected
 * checkboxes to {@link SharedPreferences}.
 */
public final class SaveSelectionListener implements DialogInterface.OnClickListener {
    /**
     * Source array of selected items.
     */
    public final boolean[] sourceFlags;
    /**
     * Target array of selected items.
     */
    public final boolean[] targetFlags;
    /**
     * Reference to the parent {@link AppMainActivity}.
     */
    public final AppMainActivity activity;

    /**
     * Creates a new {@code SaveSelectionListener}.
     *
     * @param sourceFlags the source list of selected items
     * @param targetFlags the destination list of selected items
     * @param activity    the parent {@link AppMainActivity}
     */
    public SaveSelectionListener(final boolean[] sourceFlags, final boolean[] targetFlags,
            final AppMainActivity activity) {
        this.sourceFlags = sourceFlags;
        this.targetFlags = targetFlags;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // sourceFlags must be at least one longer than targetFlags because its first entry is
        // dropped, or arraycopy throws; e.g. 5 source flags fill 4 targets.
        final boolean[] targetFlags = this.targetFlags;

        // the first source item is the check-all entry and is skipped
        System.arraycopy(sourceFlags, 1, targetFlags, 0, targetFlags.length);

        final Context activity = this.activity;
        final SharedPreferences prefs = activity
                .getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(activity), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        // The count is saved as key_size and each flag as key_0 to key_(n-1), so a reader can size
        // the array before reading the flags.
        editor.putInt(activity.getString(R.string.map_size_key) + "_size", targetFlags.length);
        for (int i = 0; i < targetFlags.length; i++) {
            editor.putBoolean(activity.getString(R.string.map_size_key) + "_" + i, targetFlags[i]);
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so a refresh
        // reading these preferences already sees the new flags.
        editor.apply();
        AppState.getInstance().refresh();
    }
}
