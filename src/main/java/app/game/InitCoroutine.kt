/*
 * Suspending wrapper that runs the application's prepare step from a coroutine.
 */
package app.game

class InitCoroutine(private val app:GameApplication){
    suspend fun run(){
        app.prepare()
    }
}
