/*
 * Covers the two report forms: ReportErroneousActivity for a wrong place and ReportMissingActivity
 * for a missing one. Helpers open the erroneous form for a fixed cafe, fill the description and
 * email, pick a category through the dropdown's click listener, read the submit item after idling,
 * and send by clicking submit and waiting for the form to finish. Sent reports reach the
 * StandInServer, whose reports list the tests read back. The last two tests check when submit
 * stays disabled.
 */
package de.alratia.osmlocator.base.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import app.handlers.EmailFormActivity;
import app.location.PlaceInfo;
import de.alratia.osmlocator.R;
import server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportActivitiesTest {
	/**
	 * The same cafe that AppDetailsActivityTest uses, so both screens show the same place.
	 */
	static final PlaceInfo CAFE = AppDetailsActivityTest.place("Cafe Mitte", 52.5216, 13.4129, "");

	static ReportErroneousActivity erroneous() {
		// The place travels as a bundle under "poi", the same extra that the details screen reads.
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportErroneousActivity.class).putExtra("poi", PlaceInfo.toBundle(CAFE));
		return Robolectric.buildActivity(ReportErroneousActivity.class, intent).setup().get();
	}

	static void fill(final Activity activity, final String description, final String email) {
		((EditText) activity.findViewById(R.id.description_input)).setText(description);
		((EditText) activity.findViewById(R.id.email_input)).setText(email);
	}

	static void pick(final ReportErroneousActivity activity, final int position) {
		final AutoCompleteTextView categories = activity.findViewById(R.id.category_menu);
		// Calls the listener directly with a null parent and view. Only the position and id are
		// passed, both set to the given index.
		categories.getOnItemClickListener().onItemClick(null, null, position, position);
	}

	static MenuItem submit(final EmailFormActivity activity) {
		// Idling first lets the form update the item's enabled state after field changes.
		ShadowLooper.idleMainLooper();
		return activity.submitItem;
	}

	/** Clicks submit and waits for the report task to finish the form. */
	static void send(final Activity activity) throws InterruptedException {
		shadowOf(activity).clickMenuItem(R.id.menu_submit);
		// Polls for up to 5 s (50 × 100 ms) until the form finishes after its report task.
		for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Depth-first search of the view tree for a TextView whose text equals text exactly.
	 * Subclasses such as Button count too.
	 */
	static boolean shows(final View view, final String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		// The instanceof check in the loop condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void wrongPlaceReportArrivesWithPlaceCategoryDescriptionAndAddress() throws Exception {
		final StandInServer server = new StandInServer(18089, new File("stubs/server/data")).start();
		try {
			final AppDetailsActivity details = AppDetailsActivityTest.open(CAFE);
			shadowOf(details).clickMenuItem(R.id.reportErroneous);
			final Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
			final ReportErroneousActivity activity = Robolectric.buildActivity(ReportErroneousActivity.class, intent).setup().get();
			// Category 0 appears in the report as the report_type_desc1 reason.
			pick(activity, 0);
			fill(activity, "Closed for good", "user@example.org");
			assertTrue(submit(activity).isEnabled());
			send(activity);
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			final String report = server.reports.get(0);
			assertTrue(report, report.contains("Cafe Mitte") && report.contains("Reason: " + activity.getString(R.string.report_type_desc1))
					&& report.contains("Email: user@example.org") && report.contains("Closed for good") && report.contains("52.5216,13.4129"));
			// Feeding RESULT_OK back to the details screen makes it show the streetComplete_added
			// text somewhere in its window.
			shadowOf(details).receiveResult(intent, Activity.RESULT_OK, null);
			ShadowLooper.idleMainLooper();
			assertTrue(shows(details.getWindow().getDecorView(), details.getString(R.string.streetComplete_added)));
		} finally {
			server.stop();
		}
	}

	@Test
	public void missingPlaceReportArrivesWithMapCentreDescriptionAndAddress() throws Exception {
		final StandInServer server = new StandInServer(18089, new File("stubs/server/data")).start();
		try {
			final ReportMissingActivity activity = Robolectric.buildActivity(ReportMissingActivity.class).setup().get();
			fill(activity, "New bakery here", "user@example.org");
			// Moving the camera picks the spot. Submit stays off until the map moves, and the
			// report then carries the centre as @52.52,13.41,21z.
			activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.52, 13.41), 18));
			assertTrue(submit(activity).isEnabled());
			send(activity);
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			final String report = server.reports.get(0);
			assertTrue(report, report.contains("Reason: MISSING") && report.contains("Email: user@example.org")
					&& report.contains("New bakery here") && report.contains("@52.52,13.41,21z"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void submitStaysDisabledWithInvalidAddressOrNoCategory() {
		ReportErroneousActivity activity = erroneous();
		pick(activity, 2);
		// user@example keeps submit disabled even with a category picked.
		fill(activity, "Wrong name", "user@example");
		assertFalse(submit(activity).isEnabled());

		activity = erroneous();
		// A valid address without any category also keeps submit disabled.
		fill(activity, "Wrong name", "user@example.org");
		assertFalse(submit(activity).isEnabled());
	}

	@Test
	public void submitStaysDisabledWhileMapUnmoved() {
		final ReportMissingActivity activity = Robolectric.buildActivity(ReportMissingActivity.class).setup().get();
		fill(activity, "New bakery here", "user@example.org");
		assertFalse(submit(activity).isEnabled());
	}
}
