// Stands in for kotlinx.coroutines' CancellableContinuation.
package coroutinecore

import kotlin.coroutines.Continuation

interface ResumableContinuation<in T> : Continuation<T> {
    fun cancel(cause: Throwable?): Boolean
}
