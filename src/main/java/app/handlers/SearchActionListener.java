package app.handlers;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import actions.PostedAction;

import de.alratia.osmlocator.base.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;

/**
 * Expand and collapse handling of the search menu item.
 */
public final class SearchActionListener implements MenuItem.OnActionExpandListener {

	/**
	 * Whether we should expect speech input after button press.
	 */
	public final boolean enabled;

	/**
	 * The icon to update.
	 */
	public final ImageView icon;

	/**
	 * The new text input field.
	 */
	public final AutoCompleteTextView field;

	/**
	 * The AppMainActivity instance.
	 */
	public final AppMainActivity activity;

	public SearchActionListener(AppMainActivity activity, ImageView icon, AutoCompleteTextView field, boolean enabled) {
		this.activity = activity;
		this.icon = icon;
		this.field = field;
		this.enabled = enabled;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Clearing the text on collapse means the next expand starts empty and shows the mic icon
		// when voice is enabled.
		field.setText("");
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		int res = R.drawable.ic_action_search;
		if (field.getText().length() == 0 && enabled) {
			res = R.drawable.ic_action_mic;
		}

		icon.setImageResource(res);
		// Posted to the field's queue so the action runs after the expand has been laid out.
		field.post(new PostedAction(10, this, field));
		return true;
	}
}
