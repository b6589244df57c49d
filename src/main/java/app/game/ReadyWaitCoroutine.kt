/*
 * Suspends until the application's readyJob completes.
 */
package app.game

internal suspend fun awaitReady(app: GameApplication) {
    app.readyJob.join()
}
