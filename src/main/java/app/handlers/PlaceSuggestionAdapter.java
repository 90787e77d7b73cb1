/*
 * Feeds autocomplete place predictions into a dropdown list. SuggestionFilter fetches the
 * predictions in the background and publishes them into the predictions list, and getCount,
 * getItem and getView then read that list by index. Each row shows a prediction's full text and
 * wires two MultiClickListener handlers: one starts a search and one copies the text into the
 * search field. The activity gives access to the search menu item and to geocoding, and the
 * context is used to inflate rows and to create the Places client.
 */
package app.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.PlacesClient;

import de.alratia.osmlocator.base.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;

import java.util.List;

/**
 * Simple place suggestions adapter.
 */
public final class PlaceSuggestionAdapter extends ArrayAdapter {

	/**
	 * The main activity member instance.
	 */
	public final AppMainActivity activity;

	/**
	 * The context.
	 */
	public final Context context;

	/**
	 * Suggestions here.
	 */
	public List predictions;

	/**
	 * Google places API client.
	 */
	public final PlacesClient placesClient;

	/**
	 * Create new instance.
	 */
	public PlaceSuggestionAdapter(AppMainActivity activity, Context context) {
		super(context, R.layout.autocomplete_list_item);
		this.activity = activity;
		this.context = context;
		// One client is created per adapter and shared by every filter this adapter hands out.
		placesClient = Places.createClient(context);
	}

	@Override
	public int getCount() {
		// Zero until the first filter result has set predictions.
		return predictions == null ? 0 : predictions.size();
	}

	@Override
	public Filter getFilter() {
		// A new filter is returned on every call, and each one writes its results back into this
		// adapter.
		return new SuggestionFilter(this);
	}

	@Override
	public Object getItem(int index) {
		// Passing null to getFullText returns the plain text without highlight styling.
		return ((AutocompletePrediction) predictions.get(index)).getFullText(null).toString();
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		String text = ((AutocompletePrediction) predictions.get(index)).getFullText(null).toString();
		if (convertView == null) {
			// Recycled rows are reused as they are; a row is inflated only when none is given.
			convertView = ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
					.inflate(R.layout.autocomplete_list_item, parent, false);
		}

		View container = (LinearLayout) convertView.findViewById(R.id.item_container);
		TextView itemText = (TextView) convertView.findViewById(R.id.item_text);
		ImageView closeImage = (ImageView) convertView.findViewById(R.id.close_image);

		itemText.setText(text);
		/**
		 * Selecting a suggestion starts the search for it.
		 */
		container.setOnClickListener(new MultiClickListener(0, this, text));
		AutoCompleteTextView searchField = (AutoCompleteTextView) this.activity.searchMenuItem.getActionView()
				.findViewById(R.id.search_src_text);
		/**
		 * Copies the suggestion into the search field.
		 */
		closeImage.setOnClickListener(new MultiClickListener(1, searchField, text));
		return convertView;
	}
}
