/*
 * Hosts a map view inside a fragment and wires four floating buttons to per-type settings through
 * FabClickListener. onCreateView inflates the layout, creates the map view and asks for the map
 * asynchronously. onMapReady then stores the map and calls the subclass's initMap, so subclass
 * code must not use map before that call. Each lifecycle callback is forwarded to the map view,
 * which needs them to work. Subclasses supply the type id through getPoiId and may override the
 * click and data-changed hooks, which do nothing by default.
 */
package app.nearby.map;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.alratia.osmlocator.R;

import app.places.AppState;
import app.poi.helpers.BitmapUtils;
import app.poi.helpers.PoiHelper;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class BaseMapFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Set in onCreateView; every lifecycle callback except onLowMemory uses it without a null
     * check, so they rely on onCreateView having run first.
     */
    public MapView mapView = null;
    /**
     * Null until onMapReady runs; code that reads it, such as the map-type toggle in
     * FabClickListener, checks for null first.
     */
    public GoogleMap map = null;
    public FloatingActionButton primaryFab = null;
    public FloatingActionButton secondaryFab = null;
    public FloatingActionButton tertiaryFab = null;
    public ExtendedFloatingActionButton extendedFab = null;
    public View hintView = null;
    public TextView statusText = null;

    public abstract int getPoiId();

    public abstract void initMap();

    @Override
    public final void onMapReady(GoogleMap map) {
        // Stored before initMap so that subclass setup can already use the map field.
        this.map = map;
        initMap();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_poi_base_map, viewGroup, false);
        mapView = (MapView) inflate.findViewById(R.id.map_view);

        // StrictMode is relaxed while the map view is created.
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        // The new policy copies the current one with every check permitted; the finally block
        // restores the saved policy even if map view creation throws.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
        try {
            mapView.onCreate(bundle);
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
        // Passing this makes onMapReady the callback, and onMapReady in turn runs initMap.
        mapView.getMapAsync(this);
        primaryFab = (FloatingActionButton) inflate.findViewById(R.id.fab1);
        secondaryFab = (FloatingActionButton) inflate.findViewById(R.id.fab2);
        tertiaryFab = (FloatingActionButton) inflate.findViewById(R.id.fab3);
        extendedFab = (ExtendedFloatingActionButton) inflate.findViewById(R.id.fab_extended);
        hintView = inflate.findViewById(R.id.map_hint);
        statusText = (TextView) inflate.findViewById(R.id.map_status);
        // The icon reflects the saved alert flag for this type: filled when alerted, outline
        // otherwise; toggleFavorite keeps it in step afterwards.
        primaryFab.setImageResource(PoiHelper.isTypeAlerted(getContext(), getPoiId()) ? R.drawable.ic_favorite_24px : R.drawable.ic_favorite_border_24px);
        // The mode selects the FabClickListener branch: 0 is favorite, 1 is the tertiary hook, 2
        // is the map-type toggle, and any other value is the extended hook.
        primaryFab.setOnClickListener(new FabClickListener(this, 0));
        tertiaryFab.setOnClickListener(new FabClickListener(this, 1));
        secondaryFab.setImageResource(PoiHelper.isTypeEnabled(getContext(), getPoiId()) ? R.drawable.ic_visibility_on_24px : R.drawable.ic_visibility_off_24px);
        secondaryFab.setOnClickListener(new FabClickListener(this, 2));
        extendedFab.setOnClickListener(new FabClickListener(this, 3));
        // On a watch the button group moves to the bottom with an 8dp bottom margin, and the first
        // two buttons are hidden.
        if (PoiHelper.isWatch(requireContext())) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) inflate.findViewById(R.id.fab_group).getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) PoiHelper.dpToPx(requireContext(), 8.0f));
            // 81 is Gravity.BOTTOM (80) combined with Gravity.CENTER_HORIZONTAL (1).
            layoutParams.gravity = 81;
            primaryFab.setVisibility(View.GONE);
            secondaryFab.setVisibility(View.GONE);
        }
        BitmapUtils.positionZoomControls(mapView);
        return inflate;
    }

    @Override
    public final void onDestroy() {
        // The map view is destroyed before the superclass call, while the fragment still holds its
        // view.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        // Copied into a local and null-checked, so a low-memory call that arrives while no view
        // exists is ignored.
        MapView mapView = this.mapView;
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        // The map view pauses before super, and onResume resumes it after super, so the map's
        // active period sits inside the fragment's.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        // Uses the searching icon when the shared state's cell column is 1 and the my-location
        // icon otherwise; it is set on every resume so changes made elsewhere show up.
        tertiaryFab.setImageResource(AppState.getInstance().cell.column == 1 ? R.drawable.ic_location_searching_24px : R.drawable.ic_my_location_24px);
        // The extended button is handled as a TextView here; its label is the alarm-off string
        // passed through appendStatusSuffix.
        TextView textView = this.extendedFab;
        String string = getString(R.string.fab_alarm_off);
        textView.setText(PoiHelper.appendStatusSuffix(requireContext(), string));
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * Reads the saved alert flag for getPoiId and writes its opposite, swapping the icon to match:
     * alerted becomes not alerted, and the reverse.
     */
    public void toggleFavorite() {
        if (PoiHelper.isTypeAlerted(getContext(), getPoiId())) {
            primaryFab.setImageResource(R.drawable.ic_favorite_border_24px);
            PoiHelper.saveTypeAlert(getContext(), getPoiId(), false);
            return;
        }
        primaryFab.setImageResource(R.drawable.ic_favorite_24px);
        PoiHelper.saveTypeAlert(getContext(), getPoiId(), true);
    }

    /**
     * These hooks are empty by default; subclasses override them to react to the extended and
     * tertiary buttons and to redraw after the data changes.
     */
    public void onExtendedClick() {
    }

    public void onTertiaryClick() {
    }

    public void onMapDataChanged() {
    }
}
