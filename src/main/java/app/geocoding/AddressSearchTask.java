/*
 * Geocodes one typed address off the main thread and hands the first match to AppState.
 * doInBackground asks Geocoder for one result and turns a failure or empty answer into null.
 * onPostExecute dismisses the activity's progress dialog and clears activity.geocodingTask. It
 * then either shows a not-found toast or builds a Location and passes it on as the side session's
 * search location.
 */
package app.geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.Toast;

import app.location.LocationFix;
import app.location.PostalAddress;
import app.places.AppState;

import de.alratia.osmlocator.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up a typed address with android.location.Geocoder; the place found becomes the location of
 * the address search, and the places around it are searched.
 */
public final class AddressSearchTask extends AsyncTask<Void, Void, Address> {

    public final Context context;
    public final String address;
    public final AppMainActivity activity;

    public AddressSearchTask(Context context, String address, AppMainActivity activity) {
        this.context = context;
        this.address = address;
        this.activity = activity;
    }

    @Override
    public final Address doInBackground(Void... params) {
        try {
            // Only one result is requested; a null or empty list both mean no match.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            // A geocoder I/O failure is treated like no match, so the user sees the not-found
            // toast.
            return null;
        }
    }

    @Override
    public final void onPostExecute(Address result) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.geocodingTask = null;
        // A returned Address can lack coordinates, and without both no Location can be built.
        if (result == null || !result.hasLatitude() || !result.hasLongitude()) {
            Toast.makeText(context, context.getString(R.string.address_not_found, address), Toast.LENGTH_LONG).show();
            return;
        }
        Location location = new Location("geocoder");
        location.setLatitude(result.getLatitude());
        location.setLongitude(result.getLongitude());
        location.setTime(System.currentTimeMillis());
        // setSearchLocation stores the fix in the side session and calls setMode(2), which
        // notifies listeners and starts the side search through refresh.
        AppState.getInstance().setSearchLocation(new LocationFix(location, new PostalAddress(result)));
    }
}
