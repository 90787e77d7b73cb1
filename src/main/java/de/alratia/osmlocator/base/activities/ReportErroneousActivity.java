/*
 * Builds and sends a report about something wrong with one place. onCreate rebuilds the place from
 * the intent's "poi" bundle, shows it, and fills a six-entry category dropdown. It also starts the
 * map and watches the email field. The chosen category is held in selectedIndex, which survives
 * recreation under "selectedItemIndex" and gates isEmailValid. submitForm combines the place
 * details, the chosen category description, the email and the message into a body and hands it to
 * ReportSubmitTask.
 */
package de.alratia.osmlocator.base.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.textfield.TextInputEditText;

import app.poi.helpers.PoiHelper;
import de.alratia.osmlocator.R;

import java.util.ArrayList;
import java.util.Objects;

import app.location.PlaceInfo;

import tasks.ReportSubmitTask;

import app.handlers.EmailFormActivity;
import app.handlers.ReportErroneousItemListener;
import app.handlers.ReportErroneousMapCallback;
import app.handlers.EmailFieldWatcher;
import app.handlers.ReportCategoryAdapter;

public class ReportErroneousActivity extends EmailFormActivity {
	/**
	 * Passed as the code argument to both the map callback and the email field watcher.
	 */
	public static final int DEFAULT_CODE = 0;
	/**
	 * -1 means no category is chosen yet; otherwise it is an index into the adapter arrays built
	 * in onCreate.
	 */
	public int selectedIndex = -1;
	/**
	 * Set from the intent extra in onCreate; submitForm reads its display lines, location and
	 * metadata.
	 */
	public PlaceInfo poi;

	@Override
	public final boolean isEmailValid() {
		// Besides the inherited email check, the form stays invalid until a category has been
		// chosen.
		return super.isEmailValid() && this.selectedIndex != -1;
	}

	@Override
	public final void submitForm() {
		final TextInputEditText messageText = this.findViewById(R.id.description_input);
		final TextInputEditText emailText = this.findViewById(R.id.email_input);
		final ReportCategoryAdapter categoryAdapter = (ReportCategoryAdapter) ((AutoCompleteTextView) this.findViewById(
				R.id.category_menu)).getAdapter();

		// Empty strings stand in when a field's Editable is null, so the body builder never
		// receives null text.
		String message = "";
		if (messageText.getText() != null) {
			message = messageText.getText().toString();
		}
		String emailAddress = "";
		if (emailText.getText() != null) {
			emailAddress = emailText.getText().toString();
		}
		// Body lines are the place's display lines, then "lat,lng" (for example 52.5 and 13.4 give
		// "52.5,13.4"), then the metadata string, joined with newlines.
		final ArrayList<CharSequence> lines = this.poi.getDisplayLines(1);
		lines.add(this.poi.location.location.getLatitude() + "," + this.poi.location.location
				.getLongitude());
		lines.add(this.poi.metadata.toString());
		final CharSequence joined = PoiHelper.joinSpannable("\n", lines);
		// selectedIndex must not be -1 here, or the descriptions lookup throws; isEmailValid is
		// what checks this.
		final String body = PoiHelper.buildSupportEmailBody(this, joined.toString(), this.poi.
				location.getLatLng(), categoryAdapter.descriptions[this.selectedIndex], emailAddress, message);
		// The same category description goes into the body and also as its own argument to the
		// task.
		new ReportSubmitTask(this, PoiHelper.getPackageSuffix(this),
				categoryAdapter.descriptions[this.selectedIndex], body).execute();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The index is restored before the dropdown is built so that the preselection below can
		// show it.
		if (savedInstanceState != null) {
			this.selectedIndex = savedInstanceState.getInt("selectedItemIndex");
		}
		this.setContentView(R.layout.activity_report_erroneous);

		this.setSupportActionBar(this.findViewById(R.id.base_toolbar));

		final ActionBar ab = this.getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowHomeEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
		}

		// poi must be set before bindPoiView and before any submit, since both read it.
		this.poi = PlaceInfo.fromBundle(this.getIntent().getBundleExtra("poi"));

		PoiHelper.bindPoiView(this, 1, -1, this.findViewById(
				R.id.place_info), this.poi);
		// The place name row inside the bound view is hidden but still takes up its space, because
		// INVISIBLE is used rather than GONE.
		this.findViewById(R.id.place_info).findViewById(R.id.place_list_name).setVisibility(View.
				INVISIBLE);

		// Labels and descriptions are listed in the same order (types 1, 2, 5, 6, 3, 4), so index
		// i pairs them. A saved selectedIndex refers to this order, so reordering changes what a
		// restored index means.
		final ReportCategoryAdapter categoryAdapter = new ReportCategoryAdapter(this, new String[] {
				this.getString(R.string.report_type1), this.getString(R.string.report_type2),
				this.getString(R.string.report_type5), this.getString(R.string.report_type6),
				this.getString(R.string.report_type3), this.getString(R.string.report_type4)
		}, new String[] {
				this.getString(R.string.report_type_desc1),
				this.getString(R.string.report_type_desc2),
				this.getString(R.string.report_type_desc5),
				this.getString(R.string.report_type_desc6),
				this.getString(R.string.report_type_desc3),
				this.getString(R.string.report_type_desc4)
		});
		final AutoCompleteTextView categories = this.findViewById(R.id.category_menu);
		categories.setAdapter(categoryAdapter);

		categories.setOnItemClickListener(new ReportErroneousItemListener(this));
		if (this.selectedIndex != -1) {
			// Passing false sets the label without running the filter, so the dropdown does not
			// pop up filtered on restore.
			categories.setText(categoryAdapter.getItem(this.selectedIndex), false);
		}

		final SupportMapFragment mapFragment = ((SupportMapFragment) this.getSupportFragmentManager().findFragmentById(
				R.id.map_holder));
		// Fails at once with a NullPointerException if the layout has no map fragment under
		// map_holder.
		Objects.requireNonNull(mapFragment);
		mapFragment.getMapAsync(new ReportErroneousMapCallback(this, DEFAULT_CODE));

		((TextInputEditText) this.findViewById(R.id.email_input)).addTextChangedListener(
				new EmailFieldWatcher(this, DEFAULT_CODE));
	}

	@Override
	public final void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saved so a chosen category survives rotation and process recreation.
		savedInstanceState.putInt("selectedItemIndex", this.selectedIndex);
	}
}
