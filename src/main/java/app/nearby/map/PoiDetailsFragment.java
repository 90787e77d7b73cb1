/*
 * Shows a place's details as one text block. onViewCreated rebuilds the PlaceInfo from the "poi"
 * bundle argument and keeps its nonempty display lines. It then appends a distance line and joins
 * the lines with newlines.
 */
package app.nearby.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.location.PlaceInfo;
import app.poi.helpers.PoiHelper;
import de.alratia.osmlocator.R;

/**
 * Details tab of the place screen: the place's lines (title, address, subtitle, url, details,
 * summary) and its distance, from the "poi" argument.
 */
public class PoiDetailsFragment extends Fragment {
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_poi_details, container, false);
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		// requireArguments throws when no arguments were set, so the "poi" bundle must be supplied
		// before the fragment is shown.
		final PlaceInfo place = PlaceInfo.fromBundle(requireArguments().getBundle("poi"));
		final ArrayList<CharSequence> lines = new ArrayList<>();
		for (final CharSequence line : place.getDisplayLines(1)) {
			// Null and empty lines are dropped so the joined text has no blank rows.
			if (line != null && line.length() > 0) {
				lines.add(line);
			}
		}
		// The distance line is added even if every other line was dropped, so the text is never
		// empty.
		lines.add(getString(R.string.dtl_title_distance) + ": " + PoiHelper.formatDistance(requireContext(), place.distance));
		((TextView) view.findViewById(R.id.poi_details_text)).setText(PoiHelper.joinSpannable("\n", lines));
	}
}
