/*
 * Wraps a suspending call on the loader's initialized member as a CoroutineScope-taking function
 * object that returns its result and ignores the scope.
 */
package app.game

import kotlinx.coroutines.CoroutineScope

class AwaitInitCoroutine(val loader: GameLoader) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return loader.initialized.w()
    }
}
