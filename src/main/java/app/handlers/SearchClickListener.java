package app.handlers;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import de.alratia.osmlocator.base.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;

/**
 * Click listener for the all toplevel search fields.
 */
public final class SearchClickListener implements View.OnClickListener {

	/**
	 * The AppMainActivity instance.
	 */
	public final AppMainActivity activity;

	/**
	 * Whether voice recognition is enabled.
	 */
	public final boolean voiceEnabled;

	/**
	 * Field with the search text.
	 */
	public final AutoCompleteTextView searchField;

	/**
	 * Specialize click listener.
	 *
	 * @param a
	 *            the referenced activity
	 * @param v
	 *            the referenced text view
	 * @param s
	 *            should we bring up the speech API
	 */
	public SearchClickListener(AppMainActivity activity, AutoCompleteTextView searchField, boolean voiceEnabled) {
		this.activity = activity;
		this.searchField = searchField;
		this.voiceEnabled = voiceEnabled;
	}

	@Override
	public void onClick(View v) {
		// A non-empty field starts geocoding. An empty field starts voice input instead, but only
		// when voice is enabled; otherwise the click does nothing.
		String text = searchField.getText().toString();
		if (!text.isEmpty()) {
			activity.startGeocoding(text);
			activity.searchMenuItem.collapseActionView();
		} else if (voiceEnabled) {
			Intent voiceSearchIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			// The calling package falls back to an empty name when the class has no package.
			voiceSearchIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
					activity.getClass().getPackage() != null ? activity.getClass()
							.getPackage().getName() : "");
			voiceSearchIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getString(R.string.voice_search_example));
			voiceSearchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
			// Asks the recogniser for up to five candidates.
			voiceSearchIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
			// The activity must handle request code 7771 in onActivityResult to receive the spoken
			// text.
			activity.startActivityForResult(voiceSearchIntent, 7771);
		}
	}
}
