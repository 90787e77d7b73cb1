// Stands in for the coroutine context a data store's scope runs in.
package flows;

public final class CoroutineContextType {
}
