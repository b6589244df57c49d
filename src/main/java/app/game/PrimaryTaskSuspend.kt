/*
 * Suspends until application.loadTask completes, returning its value or rethrowing its failure.
 */
package app.game

internal class PrimaryTaskSuspend(private val application: GameApplication) {
    suspend fun run(): Any? = application.loadTask.await()
}
