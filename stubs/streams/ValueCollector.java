// Stands in for kotlinx.coroutines' FlowCollector.
package streams;

public interface ValueCollector {
}
