/*
 * Supplies fragments, titles and page widths for the tab pager of two screens, chosen by kind.
 * Kind 0 belongs to the details screen and builds map, details and images pages, each given the
 * screen's place as a bundle under poi. Any other kind belongs to the main screen and builds list
 * and map pages. getCount, getPageTitle and getItem must agree on positions, and host is cast to
 * the activity type that the kind implies.
 */
package app.handlers;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.location.PlaceInfo;
import app.nearby.map.ImageViewerFragment;
import app.nearby.map.NearbyMapFragment;
import app.nearby.map.PoiDetailsFragment;
import app.nearby.map.PoiListFragment;
import app.nearby.map.PoiMapFragment;

import androidx.appcompat.app.AppCompatActivity;

import de.alratia.osmlocator.base.R;
import de.alratia.osmlocator.base.activities.AppDetailsActivity;
import de.alratia.osmlocator.base.activities.AppMainActivity;

/**
 * Fragment pager adapter for tabs.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {

	public final int kind;
	/**
	 * The activity hosting the tabs.
	 */
	public final AppCompatActivity host;

	/**
	 * Initialize the adapter.
	 * 
	 * @param activity
	 *            the calling activity.
	 * @param fragmentManager
	 *            caller fragment manager.
	 * @param kind
	 *            which of the toplevel tab activities we are in
	 */
	public TabPagerAdapter(AppCompatActivity activity, FragmentManager fragmentManager, int kind) {
		super(fragmentManager);
		this.kind = kind;
		this.host = activity;
	}

	/**
	 * Kind 0 shows three tabs (map, details, images), kind 1 two (map, list).
	 */
	@Override
	public final int getCount() {
		switch (kind) {
		case 0 : /** three tabs map, details and images */
			return 3;
		default : /** two tabs map and list */
			return 2;
		}
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		switch (kind) {
		case 0:
			if (position == 2) return host.getString(R.string.images_tab);
			return ((AppDetailsActivity) host).getString(position == 0 ? R.string.map_tab : R.string.details_tab);
		default:
			// Main screen titles follow getItem: position 0 is the list and position 1 is the map.
			return ((AppMainActivity) host).getString(position == 0 ? R.string.list_tab : R.string.map_tab);
		}
	}

	@Override
	public float getPageWidth(int position) {
		switch (kind) {
		case 1: {
			AppMainActivity activity = (AppMainActivity) host;
			boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			float width = 1.0f;

			if (isLandscape) {
				// In landscape the first page takes the tab width as a fraction of the screen
				// width, capped at half, and the second page takes the rest. For example, a
				// 360-pixel tab on a 1080-pixel screen gives 0.333 and 0.667, while a 720-pixel
				// tab is capped to 0.5 and 0.5. In portrait each page is full width.
				width = Math.min(activity.getResources().getDimension(R.dimen.tab_width)
						/ activity.getResources().getDisplayMetrics().widthPixels, 0.5f);

				if (position == 0) {
					width = width;
				} else {
					width = 1.0f - width;
				}
			}
			return width;
		}
		default:
			break;
		}
		// Kind 0 uses the default page width.
		return super.getPageWidth(position);
	}

	@Override
	public final Fragment getItem(int position) {
		Fragment fragment = null;

		switch (kind) {
		case 0: {
			Bundle bundle = new Bundle();
			bundle.putBundle("poi", PlaceInfo.toBundle(((AppDetailsActivity) host).poi));

			if (position == 0) {
				fragment = new PoiMapFragment();
			} else if (position == 1) {
				fragment = new PoiDetailsFragment();
			} else {
				fragment = new ImageViewerFragment();
			}
			fragment.setArguments(bundle);
			break;
		}
		default:
			// Positions other than 0 and 1 return null; getCount keeps the pager to those two.
			switch (position) {
			case 0:
				fragment = new PoiListFragment();
				break;
			case 1:
				fragment = new NearbyMapFragment();
				break;
			}
			break;
		}
		return fragment;
	}
}
