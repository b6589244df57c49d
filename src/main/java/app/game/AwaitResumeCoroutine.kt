/*
 * Wraps a suspending call on the renderer's resumed member as a CoroutineScope-taking function
 * object that returns its result and ignores the scope.
 */
package app.game

import kotlinx.coroutines.CoroutineScope

class AwaitResumeCoroutine(val renderer: GameRenderer) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return renderer.resumed.w()
    }
}
