package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.nearby.map.PoiListFragment;

/**
 * Pull-to-refresh on the place list: asks the list for a new location and search.
 */
public final class SwipeRefreshHandler implements SwipeRefreshLayout.OnRefreshListener {
    public final PoiListFragment fragment;
    public final int mode;

    public SwipeRefreshHandler(PoiListFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onRefresh() {
        // Every pull starts a new location request, even while an earlier one is still running.
        fragment.requestLocation();
    }
}
