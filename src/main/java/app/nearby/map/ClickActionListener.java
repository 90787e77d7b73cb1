/*
 * Serves as one click listener for several unrelated views. The constructor stores a target object
 * and a mode, and onClick casts the target to the type that mode expects before acting on it.
 * Callers must pair each mode with the matching target type, or the cast throws a
 * ClassCastException.
 */
package app.nearby.map;

import androidx.appcompat.app.AppCompatActivity;
import billing.BillingManager;
import app.poi.helpers.PoiHelper;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import textfield.ClearableField;
import textfield.ItemActionHandler;
import textfield.PasswordToggleField;

public final class ClickActionListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public ClickActionListener(Object targetObject, int i) {
        mode = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 opens the website from the image viewer, 1 requests a location in the list
        // fragment, 3 starts a billing flow, 4 clears a field, 5 runs an item action, and any
        // other value toggles password masking.
        switch (mode) {
            case 0:
                PoiHelper.openWebsite(((ImageViewerFragment) target).requireContext());
                return;
            case 1:
                ((PoiListFragment) target).requestLocation();
                return;
            case 2:
                ((com.google.android.material.datepicker.k_2) target).r();
                throw null;
            case 3:
                BillingManager.getInstance().launchBillingFlow2((AppCompatActivity) target, 5);
                return;
            case 4:
                ClearableField clearableField = (ClearableField) target;
                // Nothing happens when the field has no edit text; otherwise the existing text
                // object is cleared in place, and refresh lets the field update after the change.
                EditText editText = clearableField.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearableField.refresh();
                    return;
                }
                return;
            case 5:
                ((ItemActionHandler) target).performAction();
                return;
            default:
                PasswordToggleField passwordToggleField = (PasswordToggleField) target;
                TextView textView = passwordToggleField.textView;
                if (textView != null) {
                    // The cursor position is saved because swapping the transformation method
                    // resets the selection; it is restored only when it is non-negative, since -1
                    // means there is no selection.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordToggleField.textView;
                    // Reveals the text when it is currently masked, and masks it otherwise.
                    if (textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggleField.textView.setTransformationMethod(null);
                    } else {
                        passwordToggleField.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordToggleField.textView.setSelection(selectionEnd);
                    }
                    passwordToggleField.refresh();
                    return;
                }
                return;
        }
    }
}
