// Stands in for kotlinx.coroutines' CoroutineScope (its context).
package storage

import flows.CoroutineContextType

interface ScopeProvider {
    fun getCoroutineContext(): CoroutineContextType
}
