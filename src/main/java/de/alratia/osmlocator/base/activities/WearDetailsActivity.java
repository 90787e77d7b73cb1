/*
 * Shows a place's details on the wear screen, using this.poi from the base activity. It has two
 * buttons, get_route and do_not_activate_gps, which share one listener class told apart by the
 * codes 0 and 1.
 */
package de.alratia.osmlocator.base.activities;

import android.os.Bundle;
import android.widget.TextView;

import app.poi.helpers.PoiHelper;
import de.alratia.osmlocator.R;

import app.handlers.BaseActivity;
import app.handlers.WearDetailsClickListener;

public class WearDetailsActivity extends BaseActivity {
	public static final int DEFAULT_CODE = 0;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wear_details);

		((TextView) this.findViewById(R.id.wear_details_heading)).setText(R.string.wear_activity);

		PoiHelper.bindPoiView(this, 1, -1, this.findViewById(
				R.id.place_info), this.poi);
		// Code 0 (DEFAULT_CODE) marks the route button; the GPS button below uses code 1.
		this.findViewById(R.id.get_route).setOnClickListener(
				new WearDetailsClickListener(this, DEFAULT_CODE));

		this.findViewById(R.id.do_not_activate_gps).setOnClickListener(
				new WearDetailsClickListener(this, 1));
	}
}
