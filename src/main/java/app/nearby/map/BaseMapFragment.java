package app.nearby.map;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.places.AppState;
import app.poi.helpers.BitmapUtils;
import app.poi.helpers.PoiHelper;

import callbacks.OnMapReadyListener;
import common.MapLifecycleDelegate;
import coordinator.AnchoredLayoutParams;
import mapdelegate.INativeMapView;
import mapdelegate.MapLifecycleAction;
import mapdelegate.MapLifecycleCallback;

import com.google.android.gms.internal.measurement.H1_2;
import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Hosts a MapView and forwards fragment lifecycle calls to it. Subclasses supply the POI type id
 * and set up the map in initMap once it is ready.
 */
public abstract class BaseMapFragment extends Fragment implements OnMapReadyListener {
    public MapView mapView = null;
    public H1_2 googleMap = null;
    public FloatingActionButton primaryFab = null;
    public FloatingActionButton secondaryFab = null;
    public FloatingActionButton tertiaryFab = null;
    public ExtendedFloatingActionButton extendedFab = null;

    public abstract int getPoiId();

    public abstract void initMap();

    @Override
    public final void onMapReady(H1_2 map) {
        // Stored before initMap so subclasses can use it there.
        googleMap = map;
        initMap();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_poi_base_map, viewGroup, false);
        mapView = (MapView) inflate.findViewById(R.id.map_view);

        // StrictMode is relaxed while the map view is created.
        MapView mapLifecycleManager = this.mapView;
        MapLifecycleDelegate mapLifecycleDelegate = mapLifecycleManager.p;
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
        try {
            mapLifecycleDelegate.getClass();
            mapLifecycleDelegate.dispatch(bundle, new MapLifecycleCallback(mapLifecycleDelegate, bundle));
            if (mapLifecycleDelegate.impl == null) {
                MapLifecycleDelegate.initialize(mapLifecycleManager);
            }
        } finally {
            // Restored in finally so a failure during map creation never leaves the thread policy
            // relaxed.
            StrictMode.setThreadPolicy(threadPolicy);
        }
        mapView.a(this);
        primaryFab = (FloatingActionButton) inflate.findViewById(R.id.fab1);
        secondaryFab = (FloatingActionButton) inflate.findViewById(R.id.fab2);
        tertiaryFab = (FloatingActionButton) inflate.findViewById(R.id.fab3);
        extendedFab = (ExtendedFloatingActionButton) inflate.findViewById(R.id.fab_extended);
        // Icons reflect the saved settings at creation time.
        primaryFab.setImageResource(PoiHelper.isTypeAlerted(getContext(), getPoiId()) ? R.drawable.ic_favorite_24px : R.drawable.ic_favorite_border_24px);
        // Modes 0 to 3 must match the cases in FabClickListener.
        primaryFab.setOnClickListener(new FabClickListener(this, 0));
        tertiaryFab.setOnClickListener(new FabClickListener(this, 1));
        secondaryFab.setImageResource(PoiHelper.isTypeEnabled(getContext(), getPoiId()) ? R.drawable.ic_visibility_on_24px : R.drawable.ic_visibility_off_24px);
        secondaryFab.setOnClickListener(new FabClickListener(this, 2));
        extendedFab.setOnClickListener(new FabClickListener(this, 3));
        // On a watch the buttons group bottom-centre with an 8 dp bottom margin; 81 is
        // Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL. Only the tertiary and extended buttons stay
        // visible.
        if (PoiHelper.isWatch(requireContext())) {
            AnchoredLayoutParams layoutParams = (AnchoredLayoutParams) inflate.findViewById(R.id.fab_group).getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) PoiHelper.dpToPx(requireContext(), 8.0f));
            layoutParams.gravity = 81;
            primaryFab.setVisibility(View.GONE);
            secondaryFab.setVisibility(View.GONE);
        }
        BitmapUtils.positionZoomControls(mapView);
        return inflate;
    }

    @Override
    public final void onDestroy() {
        // Requires onCreateView to have run: mapView is read without a check here and in the other
        // lifecycle methods except onLowMemory.
        MapLifecycleDelegate mapLifecycleDelegate = this.mapView.p;
        INativeMapView nativeMapView = (INativeMapView) mapLifecycleDelegate.impl;
        // Forwards to the native view when it exists; before that only the delegate's state is
        // moved.
        if (nativeMapView != null) {
            nativeMapView.onDestroy();
        } else {
            mapLifecycleDelegate.moveToState(1);
        }
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        MapView mapView = this.mapView;
        if (mapView != null) {
            INativeMapView nativeMapView = (INativeMapView) mapView.p.impl;
            if (nativeMapView != null) {
                nativeMapView.onLowMemory();
            }
        }
    }

    @Override
    public void onPause() {
        MapLifecycleDelegate mapLifecycleDelegate = this.mapView.p;
        INativeMapView nativeMapView = (INativeMapView) mapLifecycleDelegate.impl;
        if (nativeMapView != null) {
            // The map is paused before super.onPause, mirroring onResume, where it resumes after
            // super.onResume.
            nativeMapView.onPause();
        } else {
            mapLifecycleDelegate.moveToState(5);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MapLifecycleDelegate mapLifecycleDelegate = this.mapView.p;
        mapLifecycleDelegate.getClass();
        mapLifecycleDelegate.dispatch(null, new MapLifecycleAction(mapLifecycleDelegate, 1));

        // Refreshed on every resume from AppState; mode 1 shows the searching icon.
        tertiaryFab.setImageResource(AppState.getInstance().cell.column == 1 ? R.drawable.ic_location_searching_24px : R.drawable.ic_my_location_24px);
        TextView textView = this.extendedFab;
        String string = getString(R.string.fab_alarm_off);
        // The label is rebuilt on each resume with the status suffix.
        textView.setText(PoiHelper.appendStatusSuffix(requireContext(), string));
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        MapLifecycleDelegate mapLifecycleDelegate = this.mapView.p;
        INativeMapView nativeMapView = (INativeMapView) mapLifecycleDelegate.impl;
        if (nativeMapView != null) {
            nativeMapView.onSaveInstanceState(bundle);
            return;
        }
        // Without a native view, any state still held by the delegate is copied so it survives
        // another recreation.
        Bundle bundle2 = (Bundle) mapLifecycleDelegate.savedState;
        if (bundle2 != null) {
            bundle.putAll(bundle2);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MapLifecycleDelegate mapLifecycleDelegate = this.mapView.p;
        mapLifecycleDelegate.getClass();
        mapLifecycleDelegate.dispatch(null, new MapLifecycleAction(mapLifecycleDelegate, 0));
    }

    @Override
    public void onStop() {
        // Unlike onPause, super runs first here.
        super.onStop();
        MapLifecycleDelegate mapLifecycleDelegate = this.mapView.p;
        INativeMapView nativeMapView = (INativeMapView) mapLifecycleDelegate.impl;
        if (nativeMapView != null) {
            nativeMapView.onStop();
        } else {
            mapLifecycleDelegate.moveToState(4);
        }
    }

    /**
     * Decides from the stored alert flag, not the icon, and flips icon and flag together.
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
     * No-op by default; subclasses override to handle the extended and tertiary buttons.
     */
    public void onExtendedClick() {
    }

    public void onTertiaryClick() {
    }
}
