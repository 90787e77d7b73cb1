/*
 * Text watcher whose mode picks what a change does. In mode 0 the target is an EmailFormActivity,
 * and on each change its submit menu item is enabled exactly when isEmailValid passes. Validity is
 * read from the activity's email_input view, not from the changed text s. Other modes cast the
 * target to SearchView.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

public final class EmailFieldWatcher implements TextWatcher {
    /**
     * 0 selects the email form; every other value selects the search-view branch.
     */
    public final int mode;
    /**
     * onTextChanged casts this according to the mode, so a target of the wrong type for the mode
     * throws ClassCastException on the first edit.
     */
    public final KeyEvent.Callback target;

    public EmailFieldWatcher(final KeyEvent.Callback target, final int mode) {
        this.mode   = mode;
        this.target = target;
    }

    private final void notifyChange(final int beforeEdit, final int onEdit, final int afterEdit, final CharSequence s) {
    }

    private final void notifyBeforeChange(final int beforeEdit, final int onEdit, final int afterEdit, final CharSequence s) {

    }

    private final void notifyAfterEdit(final Editable s) {

    }

    private final void notifyEditDone(final Editable s) {

    }

    @Override
    public final void afterTextChanged(final Editable s) {
        switch (this.mode) {
            case 0:
                break;

            default:
                break;
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int beforeEdit, final int onEdit, final int afterEdit) {
        switch (this.mode) {
            case 0:
                break;

            default:
                break;
        }
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int beforeEdit, final int onEdit, final int afterEdit) {
        switch (this.mode) {
            case 0: {
                final EmailFormActivity emailForm = ((EmailFormActivity) this.target);
                // submitItem is null until onCreateOptionsMenu has run, so edits made before the
                // menu exists are skipped; that method sets the item's initial state itself.
                if (emailForm.submitItem != null)
                    emailForm.submitItem.setEnabled(emailForm.isEmailValid());
                break;
            }

            default: {
                final SearchView searchView = ((SearchView) this.target);

                // SearchView.onTextChanged (store the query, update the submit, voice and close
                // buttons) is not public; the view's own watcher runs it for each change of its field.
                s.toString();
                break;
            }
        }
    }

}
