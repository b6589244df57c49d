/*
 * Suspends until the application's mode completes and returns its result.
 */
package app.game

class SaveCoroutine(private val app:GameApplication){
    suspend fun run() = app.mode.await()

}
