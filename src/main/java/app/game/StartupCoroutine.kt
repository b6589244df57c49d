/*
 * Suspends until startupStep completes and returns its awaited result.
 */
package app.game

import kotlinx.coroutines.coroutineScope

class StartupCoroutine(private val app: GameApplication) {
    suspend fun run() = coroutineScope {
        app.startupStep.await()
    }
}
