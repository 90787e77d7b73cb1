// Stands in for kotlinx.coroutines' ThreadContextElement.
package coroutinecore

import kotlin.coroutines.CoroutineContext

interface ThreadContextElement<S> : CoroutineContext.Element
