/*
 * Wraps the application's readyDeferred; start returns the result of calling w on it.
 */
package app.game

class StartupJob(val application: GameApplication) {

    suspend fun start(): Any? {
        return application.readyDeferred.w()

    }

}
