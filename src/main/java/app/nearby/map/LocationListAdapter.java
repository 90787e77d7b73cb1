/*
 * Adapts PlaceInfo entries for a list fragment: each row is inflated from location_list_item when
 * no recycled view is given, then filled by PoiHelper.bindPoiView with mode 1 and the row
 * position.
 */
package app.nearby.map;

import de.alratia.osmlocator.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.location.PlaceInfo;
import app.poi.helpers.PoiHelper;

public final class LocationListAdapter extends ArrayAdapter<PlaceInfo> {

    public final PoiListFragment mHost;

    public LocationListAdapter(PoiListFragment host, Context context) {
        super(context, R.layout.location_list_item);
        mHost = host;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PlaceInfo poi = getItem(position);
        // A recycled convertView is reused as is; only a fresh row needs the host's activity for
        // its inflater, so the host must be attached when rows are built.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mHost.requireActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.location_list_item, parent, false);
        }

        PoiHelper.bindPoiView(getContext(), 1, position, view, poi);

        return view;
    }
}
