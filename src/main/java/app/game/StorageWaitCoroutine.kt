/*
 * Suspends until the application's storageJob completes.
 */
package app.game

internal suspend fun awaitStorage(app: GameApplication) {
    app.storageJob.join()
}
