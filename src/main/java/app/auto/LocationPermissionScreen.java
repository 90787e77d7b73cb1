/*
 * Shows a hint asking for location access, with one action that ScreenActionListener id 2 turns
 * into a request for fine and coarse location permissions; the held screen manager comes from the
 * session that pushed this screen.
 */
package app.auto;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;

import de.alratia.osmlocator.R;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.ParkedOnlyOnClickListener;
import androidx.car.app.model.Template;

public final class LocationPermissionScreen extends Screen {

    public final ScreenManagerHolder navigation;

    public LocationPermissionScreen(CarContext carContext, ScreenManagerHolder screenManagerHolder) {
        super(carContext);
        this.navigation = screenManagerHolder;
    }

    @Override
    public final Template onGetTemplate() {
        // Parked-only: the host runs the permission request only while the car is parked.
        ParkedOnlyOnClickListener listener = ParkedOnlyOnClickListener.create(new ScreenActionListener(this, 2));
        Action action = new Action.Builder().setTitle(getCarContext().getString(R.string.res_0x7f130234_app_parked_permit)).setOnClickListener(listener).build();
        return new MessageTemplate.Builder(getCarContext().getString(R.string.res_0x7f130233_app_parked_hint)).addAction(action).setHeaderAction(Action.APP_ICON).build();
    }
}
