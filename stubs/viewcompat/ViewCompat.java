// Stands in for androidx.core.view.ViewCompat's private view-animator map, which library code reads.
package viewcompat;

import java.util.WeakHashMap;

public final class ViewCompat {
    /**
     * Created eagerly in this stub; androidx leaves it null until animate() first runs.
     */
    public static final WeakHashMap viewPropertyAnimatorMap = new WeakHashMap();
}
