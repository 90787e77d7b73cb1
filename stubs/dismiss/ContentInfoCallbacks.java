// Stands in for the dismiss action (AccessibilityViewCommand) of SwipeDismissBehavior and DrawerLayout.
package dismiss;

import android.view.View;

public interface ContentInfoCallbacks {
    boolean dismissOrClose(View child);
}
