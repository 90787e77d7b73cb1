/*
 * Looks up an address for the fix's coordinates off the main thread and merges it into the fix's
 * own address. doInBackground asks the platform Geocoder for at most one result. onPostExecute
 * then runs on the main thread, fills only the parts that are missing, and moves the shared
 * AppState to 2 so the views redraw.
 */
package geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import app.location.LocationFix;
import app.location.PostalAddress;
import app.places.AppState;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Fills the missing address parts of a fix from android.location.Geocoder, then lets the views
 * redraw.
 */
public final class ReverseGeocodeTask extends AsyncTask<Void, Void, PostalAddress> {

    public final Context context;
    public final LocationFix fix;
    public final AppState state;

    public ReverseGeocodeTask(Context context, LocationFix fix, AppState state) {
        this.context = context;
        this.fix = fix;
        this.state = state;
    }

    @Override
    public final PostalAddress doInBackground(Void... params) {
        // Each failure yields null, which onPostExecute treats as nothing to do: no geocoder on
        // the device, a lookup IOException, or an empty or null result list.
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.location.getLatitude(), fix.location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : new PostalAddress(addresses.get(0));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final void onPostExecute(PostalAddress address) {
        if (address != null) {
            // The shared fix is only changed here on the main thread, not in the worker; state 2
            // is set only when an address arrived.
            fix.address.fillMissing(address);
            state.setState(2);
        }
    }
}
