package app.handlers;

import android.view.View;

import app.poi.helpers.PoiHelper;

import de.alratia.osmlocator.base.activities.AppDetailsActivity;

/**
 * Click handler for the buttons in the details screen.
 */
public final class AppDetailsClickListener implements View.OnClickListener {

	/**
	 * Selects the action the click triggers.
	 */
	public final int mode;

	/**
	 * Details screen showing the place.
	 */
	public final AppDetailsActivity activity;

	/**
	 * The activity must already hold its place in poi, because the click reads it.
	 */
	public AppDetailsClickListener(AppDetailsActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Mode 0 runs a web search for the shown place; every other mode opens the place's own
		// website.
		switch (mode) {
		case 0:
			PoiHelper.searchWeb(activity, activity.poi);
			break;

		default:
			PoiHelper.openPoiWebsite(activity, activity.poi);
			break;
		}
	}
}
