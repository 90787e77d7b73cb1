// Stands in for Material's clear-text end icon delegate (a TextInputLayout internal).
package textfield;

import android.widget.EditText;

public abstract class ClearableField {
    public EditText editText;

    public abstract void refresh();
}
