/*
 * Shows the disclaimer text from PoiHelper as a long message with one continue action, which
 * ScreenActionListener handles in its default branch by storing false in a preference, popping the
 * stored screen manager and finishing this screen.
 */
package app.auto;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;

import de.alratia.osmlocator.R;
import androidx.car.app.model.Action;
import androidx.car.app.model.LongMessageTemplate;
import androidx.car.app.model.ParkedOnlyOnClickListener;
import androidx.car.app.model.Template;

import app.poi.helpers.PoiHelper;

public final class DisclaimerScreen extends Screen {

    public final ScreenManagerHolder navigation;

    public DisclaimerScreen(CarContext carContext, ScreenManagerHolder screenManagerHolder) {
        super(carContext);
        this.navigation = screenManagerHolder;
    }

    @Override
    public final Template onGetTemplate() {
        // Wrapped as parked-only, so the host accepts the tap only while the car is parked.
        ParkedOnlyOnClickListener listener = ParkedOnlyOnClickListener.create(new ScreenActionListener(this, 3));
        Action action = new Action.Builder().setTitle(getCarContext().getString(R.string.action_continue)).setOnClickListener(listener).build();
        return new LongMessageTemplate.Builder(PoiHelper.getDisclaimerText(getCarContext())).addAction(action).setHeaderAction(Action.APP_ICON).build();
    }
}
