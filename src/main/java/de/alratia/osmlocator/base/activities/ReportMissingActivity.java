/*
 * Builds and sends a report about a place that is missing from the map. The user positions the
 * map, and the map camera's target is taken as the report location. mapMoved gates isEmailValid
 * together with the inherited email check, and it is saved and restored under "mapMoved".
 * submitForm reads googleMap, so that field must be set before a submit happens. The body has no
 * place lines and the category "MISSING", and the subject-like argument is the report_type7
 * string.
 */
package de.alratia.osmlocator.base.activities;

import android.os.Bundle;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import app.poi.helpers.PoiHelper;
import de.alratia.osmlocator.R;

import java.util.Objects;

import tasks.ReportSubmitTask;

import app.handlers.EmailFormActivity;
import app.handlers.MultiClickListener;
import app.handlers.ReportMissingMapCallback;
import app.handlers.EmailFieldWatcher;
import app.handlers.TouchInterceptor;

public class ReportMissingActivity extends EmailFormActivity {
	public static final int DEFAULT_CODE = 0;
	/**
	 * Starts false and is restored from saved state, so the form stays invalid until this flag
	 * becomes true.
	 */
	public boolean mapMoved = false;
	/**
	 * Read in submitForm for the camera target; it must be non-null by then.
	 */
	public GoogleMap googleMap;

	@Override
	public final boolean isEmailValid() {
		// Both a valid email and a moved map are required before the form counts as valid.
		return super.isEmailValid() && this.mapMoved;
	}

	@Override
	public final void submitForm() {
		final TextInputEditText messageText = this.findViewById(R.id.description_input);
		final TextInputEditText emailText = this.findViewById(R.id.email_input);
		String message = "";
		if (messageText.getText() != null) {
			message = messageText.getText().toString();
		}
		String emailAddress = "";
		if (emailText.getText() != null) {
			emailAddress = emailText.getText().toString();
		}
		// The empty first argument means no place lines; the location is whatever point the map
		// camera centres on at submit time.
		final String body = PoiHelper.buildSupportEmailBody(this, "",
				this.googleMap.getCameraPosition().target, "MISSING", emailAddress, message);
		new ReportSubmitTask(this, PoiHelper.getPackageSuffix(this),
				this.getString(R.string.report_type7), body).execute();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before the map callback is created, so the callback sees the same saved state.
		if (savedInstanceState != null) {
			this.mapMoved = savedInstanceState.getBoolean("mapMoved");
		}
		this.setContentView(R.layout.activity_report_missing);

		this.setSupportActionBar(this.findViewById(R.id.base_toolbar));

		final ActionBar ab = this.getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowHomeEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
		}
		final SupportMapFragment mapFragment = ((SupportMapFragment) this.getSupportFragmentManager().findFragmentById(
				R.id.missing_map_holder));
		Objects.requireNonNull(mapFragment);
		// The saved Bundle is handed to the callback, which may be null on a fresh start.
		mapFragment.getMapAsync(new ReportMissingMapCallback(this, savedInstanceState));

		final ScrollView scrollView = this.findViewById(R.id.scroll_view_holder);
		// The centre image gets a touch interceptor tied to the scroll view, with code 0.
		this.findViewById(R.id.image_centre).setOnTouchListener(
				new TouchInterceptor(scrollView, DEFAULT_CODE));

		final FloatingActionButton fab = this.findViewById(R.id.add_to_map);
		// Type 3 is used both for the icon choice here and as the listener's first argument below.
		fab.setImageResource(PoiHelper.isTypeEnabled(this, 3)
				? R.drawable.ic_location_grey : R.drawable.ic_touch_grey);
		fab.setOnClickListener(new MultiClickListener(3, this,
				fab));

		((TextInputEditText) this.findViewById(R.id.email_input)).addTextChangedListener(
				new EmailFieldWatcher(this, DEFAULT_CODE));
	}

	/**
	 * Persists mapMoved so rotation does not make the user move the map again.
	 */
	@Override
	public final void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("mapMoved", this.mapMoved);
	}
}
