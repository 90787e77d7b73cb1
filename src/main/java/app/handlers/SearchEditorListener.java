/*
 * Starts geocoding when the keyboard's search action is pressed, then collapses the search menu
 * item.
 */
package app.handlers;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import de.alratia.osmlocator.base.activities.AppMainActivity;

/**
 * Editor action handler that starts the search.
 */
public final class SearchEditorListener implements TextView.OnEditorActionListener {

	/**
	 * The AppMainActivity instance.
	 */
	public final AppMainActivity activity;

	public SearchEditorListener(AppMainActivity a) {
		this.activity = a;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String query = textView.getText().toString();
			if (!query.isEmpty()) {
				activity.startGeocoding(query);
				activity.searchMenuItem.collapseActionView();
			}
			// The search action counts as handled even when the text is empty, in which case
			// nothing starts. Every other action returns false, so default handling runs.
			handled = true;
		}
		return handled;
	}
}
