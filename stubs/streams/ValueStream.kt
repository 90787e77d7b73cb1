// Stands in for kotlinx.coroutines' Flow (its collect step).
package streams

interface ValueStream {
    suspend fun runSuspending(collector: ValueCollector)
}
