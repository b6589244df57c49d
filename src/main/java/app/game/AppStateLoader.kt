/*
 * Awaits the application's deferred config, stores it on the app and returns it.
 */
package app.game

suspend fun loadAppState(app : GameApplication): WallpaperConfig {

    app.wallpaperConfig = app.stateDeferred.await()

    return app.wallpaperConfig!!
}
