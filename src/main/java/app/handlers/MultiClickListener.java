/*
 * One click listener with four roles chosen by kind, with target and payload cast to the types
 * each role needs. Kind 0 searches for a chosen suggestion, and kind 1 copies the suggestion text
 * into a search field. Kind 2 ties a dialog's OK button to a checkbox, and any other kind toggles
 * the report screen's map between normal and hybrid.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.poi.helpers.PoiHelper;

import de.alratia.osmlocator.base.R;
import de.alratia.osmlocator.base.activities.ReportMissingActivity;

/**
 * Click listener for suggestion entries, dialog check boxes and the report screen button.
 */
public final class MultiClickListener implements View.OnClickListener {

	public final int kind;

	public final Object target;

	public final Object payload;

	public MultiClickListener(int k, Object t, Object p) {
		this.kind = k;
		this.target = t;
		this.payload = p;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
		case 0:
			PlaceSuggestionAdapter adapter = (PlaceSuggestionAdapter) target;
			adapter.activity.startGeocoding((String) payload);
			adapter.activity.searchMenuItem.collapseActionView();
			break;
		case 1:
			AutoCompleteTextView field = (AutoCompleteTextView) target;
			field.setText("");
			field.append((String) payload);
			field.dismissDropDown();
			break;
		case 2:
			AlertDialog dialog = (AlertDialog) target;
			Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// The OK button stays enabled only while the checkbox is ticked; DialogShowListener
			// disables it when the dialog first appears.
			okButton.setEnabled((((CheckBox) payload)).isChecked());
			break;
		default:
			ReportMissingActivity activity = (ReportMissingActivity) target;
			if (activity.googleMap != null) {
				// Type setting 3 records whether hybrid view is on. When it is set, the map goes
				// back to normal, the icon changes and the setting is cleared; the reverse happens
				// otherwise. Nothing happens until the map is ready.
				if (PoiHelper.isTypeEnabled(activity, 3)) {
					activity.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					(((FloatingActionButton) payload)).setImageResource(R.drawable.ic_touch_grey);
					PoiHelper.saveTypeSetting(activity,
							3, false);
				} else {
					activity.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					(((FloatingActionButton) payload)).setImageResource(R.drawable.ic_location_grey);
					PoiHelper.saveTypeSetting(activity, 3, true);
				}
			}
			break;
		}
	}
}
