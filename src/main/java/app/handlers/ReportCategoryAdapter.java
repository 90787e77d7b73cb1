package app.handlers;

import android.widget.ArrayAdapter;

import de.alratia.osmlocator.base.activities.ReportErroneousActivity;

/**
 * Shows the values in a plain one-line list; descriptions are only held here alongside them.
 */
public final class ReportCategoryAdapter extends ArrayAdapter<String> {

    /**
     * Stored as given, neither copied nor checked against the length of values.
     */
    public final String[] descriptions;

    public ReportCategoryAdapter(final ReportErroneousActivity activity, final String[] values, final String[] descriptions) {
        // The values array is what the list displays; descriptions do not affect the rows.
        super(activity, android.R.layout.simple_list_item_1, values);

        this.descriptions = descriptions;
    }

}
