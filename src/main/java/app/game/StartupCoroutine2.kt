package app.game

/**
 * Suspends until startupJob finishes and returns its awaited result.
 */
suspend fun StartupCoroutine2(partGame: GameApplication) = partGame.startupJob.await()
