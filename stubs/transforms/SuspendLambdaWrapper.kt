// Stands in for a compiled suspend lambda: the block and the continuation it completes.
package transforms

import kotlin.coroutines.Continuation

class SuspendLambdaWrapper(@JvmField val block: Function2<Any, Any?, Unit>, @JvmField val completion: Continuation<Any?>?)
