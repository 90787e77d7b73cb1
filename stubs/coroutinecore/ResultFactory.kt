// Stands in for kotlinx.coroutines' toResult of a task state: a Throwable state is a failure, anything else the value.
package coroutinecore

object ResultFactory {
    @Suppress("UNCHECKED_CAST")
    fun <T> toResult(state: Any?): Result<T> =
        if (state is Throwable) Result.failure(state) else Result.success(state as T)
}
