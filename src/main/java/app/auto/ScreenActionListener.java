/*
 * Single click handler shared by the car screens, where the integer id chosen at construction
 * selects both the action and the screen type it expects. Navigation, location refresh, permission
 * request and disclaimer dismissal each cast the stored screen to the one screen class that
 * creates that action.
 */
package app.auto;

import permissions.PermissionCallback;

import common.AppLogger;
import androidx.preference.PreferenceManager;

import app.location.LocationFix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.car.app.CarContext;
import androidx.car.app.CarToast;
import androidx.car.app.HostException;
import androidx.car.app.Screen;

import de.alratia.osmlocator.R;
import androidx.car.app.model.OnClickListener;

import java.util.Arrays;

public final class ScreenActionListener implements OnClickListener {

    public final Screen screen;
    public final int actionId;

    public ScreenActionListener(Screen screen, int actionId) {
        this.actionId = actionId;
        this.screen = screen;
    }

    // actionId picks the action: 0 navigate, 1 refresh location, 2 ask for permissions, other dismiss the message
    @Override
    public final void onClick() {
        switch (this.actionId) {
            case 0:
                // Each branch casts the screen to the class it expects, so an id paired with a
                // different screen type throws ClassCastException.
                AppDetailsScreen appDetailsScreen = (AppDetailsScreen) screen;
                CarContext carContext = appDetailsScreen.getCarContext();
                LocationFix locationFix = appDetailsScreen.details.location;
                // Builds a geo URI with the coordinates as the query; latitude 52.5 and longitude
                // 13.4 give geo:0,0?q=52.5,13.4.
                Uri uri = Uri.parse("geo:0,0?q=" + locationFix.location.getLatitude() + "," + locationFix.location.getLongitude());
                Intent intent = new Intent("androidx.car.app.action.NAVIGATE", uri);
                try {
                    carContext.startCarApp(intent);
                    return;
                } catch (HostException e) {
                    // A HostException here means the host could not start navigation; the user
                    // gets a long toast and the error is logged rather than rethrown.
                    CarToast.makeText(carContext, carContext.getString(R.string.app_no_navigation), 1).show();
                    AppLogger.getInstance().logError(e);
                    return;
                }
            case 1:
                ((AppMainScreen) screen).requestCurrentLocation();
                return;
            case 2:
                LocationPermissionScreen permissionScreen = (LocationPermissionScreen) screen;
                permissionScreen.getCarContext().requestPermissions(Arrays.asList("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"), new PermissionCallback(permissionScreen, 12));
                return;
            default:
                DisclaimerScreen disclaimerScreen = (DisclaimerScreen) screen;
                Context context = disclaimerScreen.getCarContext();
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                // Stores false under the privacy preference key; apply writes in the background,
                // so the screen is removed without waiting for the write.
                edit.putBoolean(context.getResources().getString(R.string.pref_content_privacy), false);
                edit.apply();
                disclaimerScreen.navigation.screenManager.pop();
                disclaimerScreen.finish();
                return;
        }
    }
}
