// Stands in for kotlinx.coroutines' SafeCollector: a collector bound to the collecting coroutine's context.
package collectors;

import kotlin.coroutines.CoroutineContext;
import streams.ValueCollector;

public final class SafeValueCollector implements ValueCollector {
    public final ValueCollector collector;
    public final CoroutineContext collectContext;

    public SafeValueCollector(ValueCollector collector, CoroutineContext collectContext) {
        this.collector = collector;
        this.collectContext = collectContext;
    }

    /** Nothing is intercepted here, so there is nothing to release. */
    public void releaseIntercepted() {
    }
}
