/*
 * Abstract base for forms that need an email address. It inflates the report-form menu and keeps
 * its submit item so listeners can toggle it. Submit taps go to the subclass's submitForm, and the
 * home button goes back.
 */
package app.handlers;

import de.alratia.osmlocator.R;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;

import app.handlers.BaseActivity;

import com.google.android.material.textfield.TextInputEditText;

public abstract class EmailFormActivity extends BaseActivity {

    public MenuItem submitItem = null;

    public boolean isEmailValid() {
        final TextInputEditText email = this.findViewById(R.id.email_input);

        // A null Editable is treated as an empty string, which isEmailValid rejects.
        final String emailText = (email.getText() != null) ? email.getText().toString() : "";

        return (!(TextUtils.isEmpty(emailText)) && (Patterns.EMAIL_ADDRESS.matcher(emailText).matches()));
    }

    public abstract void submitForm();

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_report_form, menu);

        this.submitItem = menu.findItem(R.id.menu_submit);

        // findItem returns null when the menu has no such item, and then nothing is enabled.
        if (this.submitItem != null)
            this.submitItem.setEnabled(this.isEmailValid());

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();

            return true;
        } else if (id == R.id.menu_submit) {
            this.submitForm();

            return true;
        }

        return false;
    }
}
