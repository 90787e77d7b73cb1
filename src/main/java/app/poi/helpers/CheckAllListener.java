package app.poi.helpers;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Simple implementation of a {@link android.content.DialogInterface.OnMultiChoiceClickListener}
 * that allows to use the first item in a list as check-all/uncheck-all.
 */
public final class CheckAllListener implements DialogInterface.OnMultiChoiceClickListener {
    /**
     * The checked items.
     */
    public final boolean[] checked;

    /**
     * Creates a new {@code CheckAllListener}.
     *
     * @param checked the checked items
     */
    public CheckAllListener(final boolean[] checked) {
        this.checked = checked;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
        final boolean[] checked = this.checked;

        // Index 0 is the check-all row. Toggling it copies its state to every other row, both in
        // the array and in the list view.
        if (which == 0) {
            for (int i = 1; i < checked.length; i++) {
                checked[i] = isChecked;
                ((AlertDialog) dialog)
                        .getListView()
                        .setItemChecked(i, isChecked);
            }
        } else {
            // This branch never writes checked[which]; it relies on the array already holding the
            // click, then sets row 0 only if rows 1 to n are all checked.
            boolean allChecked = true;
            for (int i = 1; i < checked.length; i++) {
                allChecked &= checked[i];
            }
            checked[0] = allChecked;
            ((AlertDialog) dialog)
                    .getListView()
                    .setItemChecked(0, allChecked);
        }
    }
}
