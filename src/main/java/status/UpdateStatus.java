package status;

import android.os.Bundle;

import app.location.GridCell;

/**
 * The grid cell a list or map last showed and the state it showed it in (1 none yet, 2 no location,
 * 3 location without places, 4 places); kept across recreation in a Bundle.
 */
public final class UpdateStatus {
    public final GridCell key;
    public int state;

    public UpdateStatus(GridCell key, int state) {
        this.key = key;
        this.state = state;
    }

    public static Bundle toBundle(UpdateStatus status) {
        Bundle bundle = new Bundle();
        // A null key writes no row or column; fromBundle turns the missing "row" back into null.
        if (status.key != null) {
            bundle.putInt("row", status.key.row);
            bundle.putInt("column", status.key.column);
        }
        bundle.putInt("state", status.state);
        return bundle;
    }

    public static UpdateStatus fromBundle(Bundle bundle) {
        GridCell key = bundle.containsKey("row") ? new GridCell(bundle.getInt("row"), bundle.getInt("column")) : null;
        // getInt gives 0 when "state" is absent.
        return new UpdateStatus(key, bundle.getInt("state"));
    }
}
