/*
 * A dispatched task that wraps a continuation and exposes it as a debug stack frame. It always
 * reports that dispatch is needed, and it resumes the wrapped continuation either through its
 * interceptor, with cancellation checks, or directly.
 */
package coroutines.support

import coroutinecore.DispatchedTask
import coroutinecore.ResultFactory
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

open class StackFrameContinuation<T>(
    context: CoroutineContext,
    @JvmField val continuation: Continuation<T>
): DispatchedTask<T>(context, true), CoroutineStackFrame {
    final override fun isDispatchNeeded(): Boolean {
        return true
    }

    final override val callerFrame: CoroutineStackFrame?
        get() {
            // Null when the wrapped continuation is not itself a stack frame, which ends the frame
            // chain there.
            return continuation as? CoroutineStackFrame
        }

    override fun getStackTraceElement(): StackTraceElement? {
        return null
    }

    override fun resumeCancellable(state: Any?) {
        // Resuming through intercepted routes the call through the context's dispatcher, after
        // ResultFactory.toResult turns the state into a Result.
        val delegatedCoroutine = continuation.intercepted()
        delegatedCoroutine.resumeCancellableWith(ResultFactory.toResult(state))
    }
    override fun resumeDirect(state: Any?) {
        continuation.resumeWith(ResultFactory.toResult(state))
    }
}
