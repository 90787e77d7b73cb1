/*
 * When a list row is tapped, stores its position as the activity's selectedIndex. It then
 * refreshes the submit item from the email check, as the email watcher does on each edit.
 */
package app.handlers;

import android.view.View;
import android.widget.AdapterView;

import de.alratia.osmlocator.base.activities.ReportErroneousActivity;

public final class ReportErroneousItemListener implements AdapterView.OnItemClickListener {

    public final ReportErroneousActivity activity;

    public ReportErroneousItemListener(final ReportErroneousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapter, final View view, final int pos, final long rowid) {
        this.activity.selectedIndex = pos;

        // Skipped until the options menu exists.
        if (this.activity.submitItem != null)
            this.activity.submitItem.setEnabled(this.activity.isEmailValid());
    }

}
