/*
 * Suspends until resumeStep completes and returns its awaited result.
 */
package app.game

import kotlinx.coroutines.coroutineScope

class ResumeCoroutine(private val app: GameApplication) {
    suspend fun run() = coroutineScope {
        app.resumeStep.await()
    }

}
