/*
 * Lists the current session's places with a compass per row, and routes taps and context-menu
 * actions to details, reporting, web search, navigation and sharing. The fragment registers with
 * AppState and the compass sensors while resumed and with BillingManager while started; place,
 * state and search callbacks drive refreshList and the swipe-refresh spinner. refreshList tracks
 * state like the map fragment: locationStatus records the grid cell and mode so the adapter is
 * replaced only when the mode changes, then refilled or just notified. requestLocation resets the
 * current session and either refreshes AppState or asks for location permission.
 */
package app.nearby.map;

import de.alratia.osmlocator.R;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import de.alratia.osmlocator.base.activities.ReportErroneousActivity;
import de.alratia.osmlocator.base.views.CompassView;

import java.util.List;

import app.handlers.ReportErroneousMapCallback;
import app.location.GridCell;
import app.location.PlaceInfo;
import app.location.ServiceState;
import app.location.TrackingSession;
import app.map.icons.IconConfigDownloader;
import app.map.icons.IconManager;
import app.places.AppState;
import app.places.AppStateListener;
import app.poi.helpers.PoiHelper;
import billing.BillingManager;
import billing.StateListener;
import config.AppConfig;
import listeners.SwipeRefreshHandler;
import status.UpdateStatus;

public class PoiListFragment extends ListFragment implements AppStateListener, StateListener {
    /**
     * Same scheme as the map fragment: key is the grid cell, state 2, 3 or 4 for no location,
     * location only or results, and 1 on creation or after a cell change.
     */
    public UpdateStatus locationStatus = new UpdateStatus(null, 1);
    public TextView emptyText;
    public SwipeRefreshLayout refreshLayout;
    public View emptyView;
    /**
     * Set on each row tap before its action is chosen.
     */
    public PlaceInfo clickedPoi;
    /**
     * Set while the context menu is built and read by onContextItemSelected for every menu action.
     */
    public PlaceInfo selectedPoi;

    @Override
    public final void onStateChanged(int status) {
        refreshList(1);
    }

    @Override
    public final void onStart() {
        super.onStart();
        BillingManager.getInstance().listeners.add(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        BillingManager.getInstance().listeners.remove(this);
    }

    @Override
    public final void onPlacesUpdated(int source) {
        // Source 2 only notifies the existing adapter; any other source refills it.
        refreshList(source != 2 ? 1 : 2);
    }

    @Override
    public final void onSearchFinished(int status) {
        // A finished search stops the spinner; a service state change starts it.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public final void onAzimuthChanged(float azimuth) {
        // Only rows currently attached as children of the list view are updated.
        ViewGroup viewGroup = getListView();

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View compassView = viewGroup.getChildAt(i).findViewById(R.id.compass_view);
            // A change of 0.1 or less is ignored to avoid needless redraws: 10.05 after 10.0 is
            // skipped, 10.2 is drawn.
            if (compassView != null && Math.abs(((CompassView) compassView).azimuth - azimuth) > 0.1F) {
                ((CompassView) compassView).azimuth = azimuth;
                compassView.invalidate();
            }
        }

    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        // Positions count header rows, so the billing check subtracts the header count; on a
        // watch, with one title header, tap position 1 is place index 0.
        ListView listView = requireView().findViewById(android.R.id.list);
        clickedPoi = (PlaceInfo) listView.getItemAtPosition(position);
        // The header row was added without data, so tapping it yields null and ends here with no
        // action.
        if (clickedPoi == null) {
            return;
        }
        if (BillingManager.getInstance().isProductTypeAllowed(position - listView.getHeaderViewsCount())) {
            PoiHelper.showInfoDialog(getActivity());
        } else if (requireContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                !PoiHelper.isWatch(requireContext()) && ! requireContext().getPackageName().contains(
                "knowledgelocator")) {
            // Reached in landscape on a non-watch device when the package name lacks the given
            // text: every NearbyMapFragment in the activity is asked for its map, while other
            // cases open the details.
            List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();

            for (Fragment fragment : fragments) {
                if (fragment instanceof NearbyMapFragment) {
                    ((NearbyMapFragment) fragment).mapView.getMapAsync(new ReportErroneousMapCallback(this, 1));
                }
            }

        } else {
            PoiHelper.openDetails(getActivity(), clickedPoi);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter exists before any refresh, so the casts in refreshList always find a
        // LocationListAdapter.
        setListAdapter(new LocationListAdapter(this, getContext()));

        refreshLayout.setOnRefreshListener(new SwipeRefreshHandler(this, 19));

        // Context menus exist only off watches, where no header is added, so menu positions equal
        // adapter indexes; on watches focus goes to the list or to the empty message.
        if (!PoiHelper.isWatch(requireContext())) {
            registerForContextMenu(getListView());
        } else {
            if (!((BaseAdapter) getListAdapter()).isEmpty()) {
                getListView().requestFocus();
            } else {
                emptyView.requestFocus();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 7776 is the request code used when the report activity is started from the context menu.
        if (requestCode == 7776 && resultCode == Activity.RESULT_OK) {
            Snackbar.make(requireActivity().findViewById(R.id.coordinator), R.string.report_sent, 0).show();
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // An unknown item or a missing selection returns false so the event can be handled
        // elsewhere.
        if (selectedPoi != null) {
            if (item.getItemId() == R.id.menu_open) {
                PoiHelper.openDetails(getActivity(), selectedPoi);
                return true;
            } else if (item.getItemId() == R.id.menu_report) {
                Intent intent = new Intent(getContext(), ReportErroneousActivity.class);
                intent.putExtra("poi", PlaceInfo.toBundle(selectedPoi));
                startActivityForResult(intent, 7776);
                return true;
            } else if (item.getItemId() == R.id.menu_web) {
                PoiHelper.searchWeb(getActivity(), selectedPoi);
                return true;
            } else if (item.getItemId() == R.id.menu_view_website) {
                PoiHelper.openPoiWebsite(getActivity(), selectedPoi);
                return true;
            } else if (item.getItemId() == R.id.menu_navigate) {
                PoiHelper.openNavigation(getActivity(), selectedPoi);
                return true;
            } else if (item.getItemId() == R.id.menu_share) {
                PoiHelper.sharePoi(getActivity(), selectedPoi);
                return true;
            }
        }

        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            locationStatus = UpdateStatus.fromBundle(savedInstanceState.getBundle("locationUpdateStatus"));
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu is built only when the billing check is false for the row; otherwise no items
        // are shown.
        if (!BillingManager.getInstance().isProductTypeAllowed(info.position)) {
            ListView listView = requireView().findViewById(android.R.id.list);
            selectedPoi = (PlaceInfo) listView.getItemAtPosition(info.position);
            MenuInflater inflater = requireActivity().getMenuInflater();
            inflater.inflate(R.menu.poi_entry, menu);
            // The website entry appears only when config allows links and the place has a
            // non-empty URL.
            menu.findItem(R.id.menu_view_website).setVisible(
                    AppConfig.getInstance().showWebsiteLinks && !selectedPoi.url.isEmpty());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.poi_list_fragment, container, false);

        refreshLayout = view.findViewById(R.id.swiperefresh);
        emptyView = view.findViewById(R.id.empty_message_container);
        emptyText = view.findViewById(R.id.empty_message);

        FloatingActionButton location = (FloatingActionButton) view.findViewById(
                R.id.location_button);
        location.setOnClickListener(new ClickActionListener(this, 1));
        // On a watch a title header is added, round screens get 50dp of bottom padding that list
        // content can scroll into, and the empty message gets extra padding.
        if (PoiHelper.isWatch(requireContext())) {
            ListView listView = view.findViewById(android.R.id.list);
            TextView titleView =
                    (TextView) getLayoutInflater().inflate(R.layout.poi_list_item_header, null);
            titleView.setText(R.string.title_locations);

            listView.addHeaderView(titleView);

            if (requireContext().getResources().getConfiguration().isScreenRound()) {
                listView.setPadding(0, 0, 0, (int) PoiHelper.dpToPx(requireContext(), 50));
                listView.setClipToPadding(false);
            }

            View empty = view.findViewById(R.id.empty_message_frame);
            empty.setPadding(empty.getPaddingLeft(), empty.getPaddingTop(), empty.getPaddingRight(),
                    (int) PoiHelper.dpToPx(requireContext(), 40));
            emptyView.setPadding(0, (int) PoiHelper.dpToPx(requireContext(), 58), 0, 0);
        }

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();

        AppState appState = AppState.getInstance();
        // AppState itself is the sensor listener, so unregistering it stops compass updates while
        // paused.
        appState.sensorManager.unregisterListener(appState);
        AppState.getInstance().listeners.remove(this);
        // A spinner still running is cleared on pause.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppState.getInstance().listeners.add(this);
        AppState appState = AppState.getInstance();
        SensorManager sensorManager = appState.sensorManager;
        // sensorsActive is true only if both sensors registered; the second registration is
        // not tried when the first fails.
        appState.sensorsActive = sensorManager.registerListener(appState,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), 2) &&
                sensorManager.registerListener(appState,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 2);
        // A full refill on resume picks up place changes missed while unregistered.
        refreshList(1);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBundle("locationUpdateStatus", UpdateStatus.toBundle(locationStatus));
    }

    public final void requestLocation() {
        // Starts an icon configuration download on every call, whether or not a location is known.
        IconManager iconManager = IconManager.getInstance();
        new IconConfigDownloader(iconManager).execute();
        AppState appState = AppState.getInstance();
        // Column 1 selects the main session, any other column the side session; both of its result
        // states are reset to 1.
        TrackingSession session = AppState.getInstance().cell.column == 1 ? appState.mainSession :
                appState.sideSession;
        session.resultState = 1;
        session.previousResultState = 1;

        if (AppState.getInstance().hasLocation()) {
            AppState state = AppState.getInstance();
            GridCell cell = state.cell;
            TrackingSession current = cell.column == 1 ? state.mainSession : state.sideSession;
            // The current session's last location and places are cleared before AppState.refresh.
            current.lastLocation = null;
            current.places.clear();
            state.refresh();
        } else {
            // Without a location the spinner stops, and permission is requested only in column 1
            // when it is missing; 7775 is the request code.
            refreshLayout.setRefreshing(false);
            if (!PoiHelper.hasLocationPermission(getContext()) &&
                    AppState.getInstance().cell.column == 1) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION"}, 7775);
            }
        }
    }

    public final void refreshList(int source) {
        // A different grid cell starts a fresh status at state 1, so the adapter is replaced below
        // whichever mode follows.
        if (locationStatus.key == null ||
                !locationStatus.key.equals(AppState.getInstance().cell)) {
            locationStatus = new UpdateStatus(new GridCell(AppState.getInstance().cell), 1);
        }
        // Entering the results mode from any other state installs a new adapter.
        if (AppState.getInstance().hasResults()) {
            if (locationStatus.state != 4) {
                setListAdapter(new LocationListAdapter(this, getContext()));
                // A new adapter is empty, so it is filled whatever the source.
                source = 1;
            }

            LocationListAdapter adapter = (LocationListAdapter) getListAdapter();
            List<PlaceInfo> list = AppState.getInstance().getCurrentSession().places;
            if (source == 1) {
                // Notifications stay off during clear and the adds, so the list sees one change at
                // the single notifyDataSetChanged call, which also turns notify-on-change back on.
                adapter.setNotifyOnChange(false);
                adapter.clear();

                for (PlaceInfo poiInfo : list) {
                    adapter.add(poiInfo);
                }
            }

            // With source 2 and an unchanged adapter the contents stay as they are and only a
            // redraw is requested.
            adapter.notifyDataSetChanged();
            locationStatus.state = 4;
        } else if (AppState.getInstance().hasLocation()) {
            // Location-only and no-location modes each install an empty adapter once when entered,
            // so the list shows no places.
            if (locationStatus.state != 3) {
                setListAdapter(new LocationListAdapter(this, getContext()));
            }
            locationStatus.state = 3;
        } else {
            if (locationStatus.state != 2) {
                setListAdapter(new LocationListAdapter(this, getContext()));
            }
            locationStatus.state = 2;
        }

        // Message precedence when empty: no results in column 1, then result state 4 for an API
        // error, then 3 for a network error; otherwise the message is hidden.
        if (((BaseAdapter) getListAdapter()).isEmpty()) {
            if (AppState.getInstance().cell.column == 1 && AppState.getInstance().permissionDenied) {
                emptyText.setText(R.string.empty);
                emptyView.setVisibility(View.VISIBLE);
            } else if (AppState.getInstance().getCurrentSession().resultState == 4) {
                emptyText.setText(R.string.activity_api_error);
                emptyView.setVisibility(View.VISIBLE);
            } else if (AppState.getInstance().getCurrentSession().resultState == 3) {
                emptyText.setText(R.string.activity_network_error);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // Any shown place hides the message.
            emptyView.setVisibility(View.GONE);
        }

        // On a watch, focus follows the content after every refresh, as in onActivityCreated.
        if (PoiHelper.isWatch(requireContext())) {
            if (!((BaseAdapter) getListAdapter()).isEmpty()) {
                getListView().requestFocus();
            } else {
                emptyView.requestFocus();
            }
        }
    }
}
