/*
 * Reads settings on the IO scope and waits for that to finish. It then launches the settings apply
 * step on the UI context without waiting, so saveData initialization may run before that step
 * completes.
 */
package app.game

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LoadCoroutine(private val owner: AdController){
    suspend fun run(){
        val app=owner.app
        app.ioScope.async { SettingsReader(owner).run() }.await()
        app.ioScope.launch(app.uiContext) { ApplySettingsCoroutine(owner).run() }
        owner.app.saveData!!.initialize()
    }
}
