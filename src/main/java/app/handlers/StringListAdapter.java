package app.handlers;

import android.widget.ArrayAdapter;

import de.alratia.osmlocator.base.activities.ReportErroneousActivity;

/**
 * Shows the values in a plain one-line list; labels are only held here alongside them.
 */
public final class StringListAdapter extends ArrayAdapter<String> {

    public final String[] labels;

    public StringListAdapter(final ReportErroneousActivity activity, final String[] values, final String[] labels) {
        // The values array is what the list displays; labels do not affect the rows.
        super(activity, android.R.layout.simple_list_item_1, values);

        this.labels = labels;
    }

}
