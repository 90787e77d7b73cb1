/*
 * Disables the positive button of the stored dialog at the moment it appears. In this code
 * MultiClickListener kind 2 re-enables it when a checkbox is ticked.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Disables the positive button when the dialog is shown.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

	public final AlertDialog dialog;

	public DialogShowListener(AlertDialog d) {
		this.dialog = d;
	}

	@Override
	public void onShow(DialogInterface d) {
		Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		okButton.setEnabled(false);
	}
}
