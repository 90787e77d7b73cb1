// Stands in for AppCompat's package-private SearchView SuggestionsAdapter (androidx.appcompat.widget.SuggestionsAdapter), under the name the code uses.
package suggestions;

import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class SuggestionCursorAdapter extends CursorAdapter {
    public View anchorView;
    public SearchableInfo searchable;

    public SuggestionCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    public abstract Cursor querySuggestions(SearchableInfo searchable, String query);
}
