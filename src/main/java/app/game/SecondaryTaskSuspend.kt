/*
 * Suspends until renderer.updateDeferred completes, returning its value or rethrowing its failure.
 */
package app.game

internal class SecondaryTaskSuspend(private val renderer: GameRenderer) {
    suspend fun run(): Any? = renderer.updateDeferred.await()
}
