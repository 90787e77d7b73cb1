/*
 * A fold step over a coroutine context that counts thread-context elements, carrying the running
 * count as the accumulator and returning the first such element itself when the count starts at 0.
 */
package coroutines.support

import coroutinecore.ThreadContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

object ContextCountFold : Lambda<Any?>(2), Function2<Any?, CoroutineContext.Element, Any?> {
    override operator fun invoke(countAny: Any?, element: CoroutineContext.Element): Any? {
        if (element is ThreadContextElement<*>) {
            // Example: starting from 0, the first thread-context element is returned itself; at
            // the next one the accumulator is not an Int, so counting restarts from 1 and yields
            // 2.
            val count = countAny as? Int ?: 1
            return if (count == 0) element else count + 1
        }
        return countAny
    }
}
