/*
 * Dialog cancel handler whose action depends on kind. Kind 0 treats outer as the main activity and
 * stops its geocoding task, while any other kind treats outer itself as an AsyncTask and cancels
 * it with interruption.
 */
package app.handlers;

import android.content.DialogInterface;
import android.os.AsyncTask;


import de.alratia.osmlocator.base.activities.AppMainActivity;

/**
 * Cancels the running task when a dialog is cancelled.
 */
public final class CancelTaskListener implements DialogInterface.OnCancelListener {

	public final int kind;

	public final Object outer;

	public CancelTaskListener(Object outer, int kind) {
		this.kind = kind;
		this.outer = outer;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		switch (kind) {
		case 0:
			AppMainActivity activity = (AppMainActivity) outer;
			// Only a running task is cancelled and cleared, so a pending or finished task stays in
			// the field.
			if (activity.geocodingTask != null && activity.geocodingTask.getStatus() == AsyncTask.Status.RUNNING) {
				activity.geocodingTask.cancel(true);
				activity.geocodingTask = null;
			}
			break;
		default:
			AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) outer;
			task.cancel(true);
			break;
		}
	}
}
