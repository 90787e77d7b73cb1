package actions;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import app.handlers.SearchActionListener;

/**
 * Runs on the search field once the search item is expanded: focuses it and opens the keyboard.
 */
public final class PostedAction implements Runnable {
	public final int mode;
	public final SearchActionListener listener;
	public final AutoCompleteTextView field;

	public PostedAction(final int mode, final SearchActionListener listener, final AutoCompleteTextView field) {
		this.mode = mode;
		this.listener = listener;
		this.field = field;
	}

	@Override
	public void run() {
		// The field is focused first because showSoftInput opens the keyboard only for a view that
		// has focus. SHOW_IMPLICIT marks the request as not made explicitly by the user.
		this.field.requestFocus();
		final InputMethodManager imm = (InputMethodManager) this.listener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this.field, InputMethodManager.SHOW_IMPLICIT);
	}
}
