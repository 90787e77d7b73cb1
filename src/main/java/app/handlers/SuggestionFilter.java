/*
 * Background filter whose behaviour depends on the constructor used. Kind 0 serves
 * PlaceSuggestionAdapter: it asks the Places client for geocode predictions for the typed text,
 * waits up to five seconds, and hands the list back to the adapter. Kind 1 serves a
 * SuggestionCursorAdapter: it queries a cursor of suggestions and swaps it into that adapter.
 * performFiltering runs on the Filter's worker thread and publishResults runs on the UI thread, so
 * adapter state changes only in publishResults.
 */
package app.handlers;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import suggestions.SuggestionCursorAdapter;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.tasks.Task;

/**
 * Filter for the place suggestions.
 */
public final class SuggestionFilter extends Filter {

	public final int kind;
	/**
	 * The parent adapter instance.
	 */
	public BaseAdapter adapter;

	public SuggestionFilter(PlaceSuggestionAdapter a) {
		super();
		this.kind = 0;
		this.adapter = a;
	}

	public SuggestionFilter() {
		super();
		// The adapter field stays null here and must be set to a SuggestionCursorAdapter before
		// this filter is used.
		this.kind = 1;
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		switch (kind) {
		case 0:
			return super.convertResultToString(resultValue);
		default:
			// For kind 1, the cursor adapter turns the selected row into the text placed in the
			// field.
			return ((SuggestionCursorAdapter) (CursorAdapter) adapter).convertToString((Cursor) resultValue);
		}
	}

	@Override
	public final FilterResults performFiltering(CharSequence constraint) {
		switch (kind) {
		case 0:
			FilterResults filterResults = new FilterResults();
			List<AutocompletePrediction> filterData = new ArrayList<AutocompletePrediction>();
			if (constraint != null) {
				String text = constraint.toString();

				PlaceSuggestionAdapter placeAdapter = (PlaceSuggestionAdapter) adapter;

				FindAutocompletePredictionsRequest.Builder requestBuilder = FindAutocompletePredictionsRequest.builder();
				/**
				 * Request geocode suggestions right now
				 */
				requestBuilder.setTypeFilter(TypeFilter.GEOCODE);
				Context context = placeAdapter.context;
				// Only when the package name contains one of the two listed substrings are
				// predictions limited to a single country.
				if (context.getPackageName().contains("cashgrouplocator")
						|| context.getPackageName().contains("cashpoollocator")) {
					requestBuilder.setCountry("de");
				}
				requestBuilder.setQuery(text);

				FindAutocompletePredictionsRequest request = requestBuilder.build();
				Task task = placeAdapter.placesClient.findAutocompletePredictions(request);
				// From here on, null means the lookup failed; it stays null unless the wait below
				// succeeds.
				filterData = null;

				try {
					// Waits on the worker thread. A timeout, an interruption or a failed task is
					// swallowed and yields zero results.
					Tasks.await(task, 5L, TimeUnit.SECONDS);
					FindAutocompletePredictionsResponse response = (FindAutocompletePredictionsResponse) task.getResult();
					filterData = response.getAutocompletePredictions();
				} catch (ExecutionException | InterruptedException | TimeoutException | RuntimeExecutionException e) {
					// no suggestions when the lookup fails or times out
				}
			}
			filterResults.values = filterData;
			if (filterData != null) {
				filterResults.count = filterData.size();
			} else {
				filterResults.count = 0;
			}
			return filterResults;
		default:
			SuggestionCursorAdapter root = (SuggestionCursorAdapter) (CursorAdapter) adapter;
			String constraintString = constraint == null ? "" : constraint.toString();
			Cursor cursor;
			// Suggestions are queried only while both the anchor view and its window are visible;
			// otherwise the result is empty.
			if (root.anchorView.getVisibility() == View.VISIBLE && root.anchorView.getWindowVisibility() == View.VISIBLE) {
				try {
					cursor = root.querySuggestions(root.searchable, constraintString);
					if (cursor != null) {
						cursor.getCount();
					}
				} catch (RuntimeException e) {
					Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
					cursor = null;
				}
			} else {
				cursor = null;
			}
			FilterResults results = new FilterResults();
			if (cursor != null) {
				results.count = cursor.getCount();
				results.values = cursor;
			} else {
				results.count = 0;
				results.values = null;
			}
			return results;
		}
	}

	@Override
	public final void publishResults(CharSequence constraint, FilterResults results) {
		switch (kind) {
		case 0:
			PlaceSuggestionAdapter placeAdapter = (PlaceSuggestionAdapter) adapter;
			// An empty or failed lookup keeps the old predictions and only invalidates the list,
			// so getItem still indexes the previous data.
			if (results != null && results.count > 0)
			{
				placeAdapter.predictions = (List<AutocompletePrediction>) results.values;
				placeAdapter.notifyDataSetChanged();
			} else {
				placeAdapter.notifyDataSetInvalidated();
			}
			break;
		default:
			CursorAdapter declAdapter = (CursorAdapter) adapter;
			Cursor oldCursor = declAdapter.getCursor();
			// The cursor is swapped only when a new one has arrived; a null result leaves the
			// current cursor in place.
			if (results.values != null && results.values != oldCursor) {
				((SuggestionCursorAdapter) declAdapter).changeCursor((Cursor) results.values);
			}
			break;
		}
	}
}
