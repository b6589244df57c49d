/*
 * Error handler that accepts any Throwable and silently discards it.
 */
package app.bridge

object IgnoreErrorHandler : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) = handleError(p1)

    /**
     * 完全无视错误
     */
    fun handleError(e: Throwable) {
        // ignore
    }
}
