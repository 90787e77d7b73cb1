package de.alratia.osmlocator.base.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import app.database.DatabaseUpdateTask;
import de.alratia.osmlocator.R;

/**
 * The database update entry: a click runs the update with its dialogs; the summary shows the
 * stored change counter.
 */
public class DBUpdatePreference extends Preference {
	public DBUpdatePreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// The stored counter shows as soon as the entry is created.
		updateSummary();
	}

	@Override
	protected void onClick() {
		// One update at a time: a click while one is running does nothing.
		if (DatabaseUpdateTask.current == null) {
			DatabaseUpdateTask.current = new DatabaseUpdateTask(getContext(), 2, this);
			DatabaseUpdateTask.current.execute();
		}
	}

	public void updateSummary() {
		// The counter is 0 until an update has stored it.
		final int changes = PreferenceManager.getDefaultSharedPreferences(getContext())
				.getInt(getContext().getString(R.string.pref_dbChanges), 0);
		setSummary(getContext().getString(R.string.db_update_summary, changes));
	}
}
