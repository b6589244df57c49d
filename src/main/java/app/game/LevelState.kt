/*
 * Scene used while a level is played. On exit it logs the level number. On back it chooses the
 * controller's next menu from the pending level's state and then defers to the base scene.
 */
package app.game

import app.bridge.scene.Level
import java.util.ArrayList

class LevelState(controller: ScreenController) : BaseControlScene(controller) {
    var pending: Level? = null
    var items: ArrayList<Any>? = null
    override fun onExit() {
        controller.run {
            renderer.application.getLogger()
            val infoTxt =
                "Play level" + renderer.application.getLevel().number.toString()
            Logger2.log(infoTxt)
        }
    }

    override fun dispatchBackPressed() {
        val iterator = items!!.iterator()
        if (iterator.hasNext()) {
            t0.a_2.A(iterator.next())
            throw NullPointerException()
        }
        // A mismatch between the application's current level and pending first selects the main
        // scene; the state checks below can overwrite that choice before super runs.
        if (controller.application.getLevel() != pending) controller.menu = controller.mainScene()
        val level = pending
        if (level != null) {
            // Ordinal 2 opens pause. Ordinals 3 and 4 open the lose scene only once count exceeds
            // limit or extendedLimit: count 11 with limit 10 loses, while count 10 does not. Other
            // ordinals leave menu unchanged.
            when (level.state.ordinal) {
                2 -> {
                    controller.menu = controller.pause
                }

                3 -> {
                    if (level.count > level.limit) controller.menu = controller.loseScene
                }

                4 -> {
                    if (level.count > level.extendedLimit) controller.menu = controller.loseScene
                }
            }
        }
        super.dispatchBackPressed()
    }

    /**
     * The plain back action always opens pause, without the level checks in dispatchBackPressed.
     */
    override fun onBackPressed() {
        controller.menu = controller.pause
    }
}
