package app.dialogs;

import android.content.DialogInterface;

/**
 * Closes the dialog whose button was pressed (version notice, filter cancel, update result).
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
	public final int mode;

	public DialogButtonListener(final int mode) {
		this.mode = mode;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Every button, whatever the value of which, only dismisses the dialog.
		dialog.dismiss();
	}
}
