// Stands in for kotlinx.coroutines' DispatchedTask / DispatchedContinuation resume paths.
package coroutinecore

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

abstract class DispatchedTask<T>(@JvmField val context: CoroutineContext, @JvmField val dispatched: Boolean) {
    open fun isDispatchNeeded(): Boolean = dispatched

    abstract fun resumeCancellable(state: Any?)

    abstract fun resumeDirect(state: Any?)

    /** Resumes an intercepted continuation; its interceptor dispatches the resume. */
    fun <R> Continuation<R>.resumeCancellableWith(result: Result<R>) {
        // No cancellation check, unlike kotlinx.coroutines.
        resumeWith(result)
    }
}
