/*
 * Routes the consent sheet's two buttons to saveConsent: mode 0 records acceptance, and any other
 * mode records denial.
 */
package app.nearby.map;

import android.view.View;

public final class ConsentClickListener implements View.OnClickListener {
    public final int mode;
    public final ConsentDialogFragment dialog;

    public ConsentClickListener(ConsentDialogFragment consentDialogFragment, int i) {
        mode = i;
        dialog = consentDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                dialog.saveConsent(true);
                return;
            default:
                dialog.saveConsent(false);
                return;
        }
    }
}
