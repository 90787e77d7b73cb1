/*
 * The constructor fixes the mode. Mode 0 flips the favorite alert and notifies the fragment, 1
 * calls the tertiary hook, 2 switches between normal and hybrid map imagery and saves the choice,
 * and any other value calls the extended hook.
 */
package app.nearby.map;

import de.alratia.osmlocator.R;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import app.poi.helpers.PoiHelper;

// Handles clicks on the map fragment's floating buttons, selected by mode.
public final class FabClickListener implements View.OnClickListener {

    public final int mode;
    public final BaseMapFragment fragment;

    public FabClickListener(BaseMapFragment baseMapFragment, int i) {
        mode = i;
        fragment = baseMapFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                fragment.toggleFavorite();
                // The markers take the alert icons from the flag just flipped.
                fragment.onMapDataChanged();
                return;
            case 1:
                fragment.onTertiaryClick();
                return;
            case 2:
                BaseMapFragment baseMapFragment = fragment;
                // Does nothing until onMapReady has stored the map.
                if (baseMapFragment.map != null) {
                    // The saved flag decides the direction: enabled switches to the normal map,
                    // shows the off icon and saves false, otherwise it switches to hybrid, shows
                    // the on icon and saves true, keeping map, icon and setting in step.
                    if (PoiHelper.isTypeEnabled(baseMapFragment.getContext(), baseMapFragment.getPoiId())) {
                        baseMapFragment.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        baseMapFragment.secondaryFab.setImageResource(R.drawable.ic_visibility_off_24px);
                        PoiHelper.saveTypeSetting(baseMapFragment.getContext(), baseMapFragment.getPoiId(), false);
                    } else {
                        baseMapFragment.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        baseMapFragment.secondaryFab.setImageResource(R.drawable.ic_visibility_on_24px);
                        PoiHelper.saveTypeSetting(baseMapFragment.getContext(), baseMapFragment.getPoiId(), true);
                    }
                }
                return;
            default:
                fragment.onExtendedClick();
                return;
        }
    }

}
