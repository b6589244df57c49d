/*
 * Suspends until application.updateDeferred completes, returning its value or rethrowing its
 * failure.
 */
package app.game

internal class TertiaryTaskSuspend(private val application: GameApplication) {
    suspend fun run(): Any? = application.updateDeferred.await()
}
