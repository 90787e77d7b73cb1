/*
 * Click handler for one row of the main screen's place list: it pushes an AppDetailsScreen for the
 * place it was created with onto the main screen's screen stack.
 */
package app.auto;

import androidx.car.app.model.OnClickListener;

import app.location.PlaceInfo;

public final class OpenPlaceDetailsListener implements OnClickListener {

    public final AppMainScreen screen;
    public final PlaceInfo place;

    public OpenPlaceDetailsListener(AppMainScreen appMainScreen, PlaceInfo placeInfo) {
        this.screen = appMainScreen;
        this.place = placeInfo;
    }

    @Override
    public final void onClick() {
        AppMainScreen appMainScreen = this.screen;
        appMainScreen.getScreenManager().push(new AppDetailsScreen(appMainScreen.getCarContext(), this.place));
    }
}
