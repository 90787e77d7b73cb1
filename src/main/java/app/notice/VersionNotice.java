package app.notice;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.poi.helpers.PoiHelper;
import de.alratia.osmlocator.R;

/**
 * The version last seen by the user and the running one; the running version is stored at once,
 * so the notice shows once per update.
 */
public final class VersionNotice {
	public final Context context;
	public final String storedVersion;
	public final String currentVersion;

	public VersionNotice(final Context context) {
		this.context = context;
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		final String key = context.getString(R.string.prefs_stored_version);
		// The default is used when no version has been stored yet.
		this.storedVersion = preferences.getString(key, "");
		this.currentVersion = PoiHelper.getVersionLabel(context);
		// The current version is written in the constructor, so a second VersionNotice in the same
		// run sees it as already stored.
		preferences.edit().putString(key, this.currentVersion).apply();
	}

	public View createView() {
		final TextView textView = new TextView(this.context);
		// Converts 16 dp to pixels. At density 2.0 the padding is 32 px, and the cast truncates
		// any fraction.
		final int padding = (int) (16 * this.context.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(this.context.getString(R.string.message_version_notice, this.currentVersion));
		return textView;
	}
}
