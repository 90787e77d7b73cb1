package app.auto;

import android.content.Intent;

import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.Session;

import app.poi.helpers.PoiHelper;

public final class MainCarSession extends Session {

    // The main screen is pushed first so the permission and message screens return to it.
    @Override
    public final Screen onCreateScreen(Intent intent) {
        // Location permission granted and the preference off: the main screen alone.
        if (PoiHelper.hasLocationPermission(getCarContext()) && !PoiHelper.needsCarDisclaimer(getCarContext())) {
            return new AppMainScreen(getCarContext());
        }
        // Permission granted and the preference on: the disclaimer sits on top of the main
        // screen.
        if (PoiHelper.hasLocationPermission(getCarContext()) && PoiHelper.needsCarDisclaimer(getCarContext())) {
            ScreenManager screenManager = getCarContext().getCarService(ScreenManager.class);
            screenManager.push(new AppMainScreen(getCarContext()));
            return new DisclaimerScreen(getCarContext(), new ScreenManagerHolder(screenManager));
        } else if (!PoiHelper.hasLocationPermission(getCarContext()) && !PoiHelper.needsCarDisclaimer(getCarContext())) {
            // No permission and the preference off: the permission message sits on top of the main
            // screen.
            ScreenManager screenManager = getCarContext().getCarService(ScreenManager.class);
            screenManager.push(new AppMainScreen(getCarContext()));
            return new LocationPermissionScreen(getCarContext(), new ScreenManagerHolder(screenManager));
        } else {
            // No permission and the preference on: the disclaimer comes first, then the
            // permission message, then the main screen.
            ScreenManager screenManager = getCarContext().getCarService(ScreenManager.class);
            screenManager.push(new AppMainScreen(getCarContext()));
            screenManager.push(new LocationPermissionScreen(getCarContext(), new ScreenManagerHolder(screenManager)));
            return new DisclaimerScreen(getCarContext(), new ScreenManagerHolder(screenManager));
        }
    }
}
