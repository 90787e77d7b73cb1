// Stands in for Firebase's ComponentContainer.
package app.components;

import java.util.Set;

public interface ComponentLookup {
    <T> Set<T> getSet(Class<T> type);
}
