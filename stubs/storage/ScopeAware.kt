// Stands in for a data store's scope-running and transform roles (androidx.datastore internals).
package storage

import kotlin.coroutines.Continuation

interface ScopeAware {
    fun runWithScope(block: Function2<Any, Any?, Unit>, c: Continuation<Any?>): Any?

    fun invokeWith(data: ContentInput): Any?
}
