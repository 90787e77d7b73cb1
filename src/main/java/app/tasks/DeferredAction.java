package app.tasks;

import android.widget.AutoCompleteTextView;

import de.alratia.osmlocator.base.activities.AppMainActivity;

/**
 * Runs on the search field after a voice result: shows the suggestions for the recognized text.
 */
public final class DeferredAction implements Runnable {
	public final int mode;
	public final AppMainActivity activity;
	public final AutoCompleteTextView field;

	public DeferredAction(final int mode, final AppMainActivity activity, final AutoCompleteTextView field) {
		this.mode = mode;
		this.activity = activity;
		this.field = field;
	}

	@Override
	public void run() {
		// showDropDown filters on the field's current text, so this has to run after the
		// recognized text is in the field.
		this.field.showDropDown();
	}
}
