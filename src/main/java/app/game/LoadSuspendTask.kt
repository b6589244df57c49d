/*
 * Awaits the deferred source when invoked and stores its value in the shared reference, without
 * using the scope.
 */
package app.game

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class LoadSuspendTask(private val result: Ref.ObjectRef<Any?>, private val source: Deferred<Any?>) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        result.element = source.await()
    }
}
