// Stands in for a data store's scope holder: runs a block in its context.
package storage

import flows.CoroutineContextType
import kotlin.coroutines.Continuation
import transforms.SuspendLambdaWrapper

class CoroutineScopeHolder(@JvmField val dataFlow: CoroutineContextType) {
    fun runWithScope(block: SuspendLambdaWrapper, c: Continuation<Any?>): Any? {
        block.block(dataFlow, c)
        return Unit
    }
}
