package app.poi.helpers;

import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 *
 * A helper class that will set the camera bounds once layout change is ready.
 */
public final class LayoutChangeFitListener implements View.OnLayoutChangeListener {

    /**
     * The bounds to fit.
     */
    public final LatLngBounds bounds;

    /**
     * The map whose camera is moved.
     */
    public final GoogleMap map;

    /**
     * The maximum padding to use towards the bounds.
     */
    public final int padding;

    /**
     * The view used to calculate the camera update.
     */
    public final View view;

    /**
     * Constructs a new {@link  LayoutChangeFitListener} which is used to wait until the view has
     * a size.
     *
     * @param view          the view used to calculate the camera update.
     * @param padding       the maximum padding to use towards the bounds.
     * @param googleMap     the map whose camera is moved.
     * @param boundsBuilder the bounds to fit
     */
    public LayoutChangeFitListener(final View view, final int padding, GoogleMap googleMap,
                                   final LatLngBounds boundsBuilder) {
        this.view = view;
        this.padding = padding;
        this.map = googleMap;
        this.bounds = boundsBuilder;
    }

    @Override
    public void onLayoutChange(final View view, final int left, final int top, final int right,
                               final int bottom, final int oldLeft, final int oldTop, final int oldRight,
                               final int oldBottom) {
        final View baseView = this.view;
        // Padding is capped at a third of the smaller side; e.g. a 900x600 view with padding 300
        // gives min(300, 200, 300) = 200.
        int paddingFromView = Math.min(Math.min(baseView.getWidth() / 3, baseView.getHeight() / 3), padding);
        // Zero means the view has no size yet, a side is under 3 px, or padding is 0. The listener
        // stays attached and waits for the next layout.
        if (paddingFromView != 0) {
            // Removed before moving the camera so the fit runs only once.
            this.view.removeOnLayoutChangeListener(this);
            final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, paddingFromView);
            BitmapUtils.moveCameraTo(2, map, update);
        }
    }
}
