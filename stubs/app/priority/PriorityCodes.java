// Stands in for datatransport's PriorityMapping (stored int to Priority).
package app.priority;

import transport.EventPriority;

public final class PriorityCodes {
    public static EventPriority fromValue(int value) {
        return EventPriority.values()[value];
    }
}
