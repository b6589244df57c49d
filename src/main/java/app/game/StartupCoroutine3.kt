package app.game

import kotlinx.coroutines.CoroutineScope

/**
 * Suspending block that runs the application's initialization.
 */
internal fun startupCoroutine(application: GameApplication): suspend CoroutineScope.() -> Unit = {
    application.initialize()
}
