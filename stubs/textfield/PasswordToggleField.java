// Stands in for Material's password-toggle end icon delegate (a TextInputLayout internal).
package textfield;

import android.widget.EditText;

public abstract class PasswordToggleField {
    public EditText textView;

    public abstract void refresh();
}
