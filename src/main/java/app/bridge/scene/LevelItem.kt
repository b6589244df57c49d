package app.bridge.scene

import app.game.SoundHandle
import app.game.GameState
import app.game.Vector3
import asd.kids_games.many_bridges.GameApplicationSDK16

abstract class LevelItem(  val level: Level) {
    var position = Vector3(0f,0f,0f)
    /**
     * A random lane of -1, 0 or 1.
     */
    var x = (level.random.nextInt(3)-1).toFloat()
    var y = 0.9f
    /**
     * Copies this item's position into the girl's velocity.
     */
    open fun copyPositionTo(girl: Girl) {
        // Only the first three components are copied.
        System.arraycopy(position.values, 0, girl.velocity.values, 0, 3)
    }
    /**
     * True while the girl jumps or is far enough to the side to miss this item.
     */
    open fun isGirlOnTop(): Boolean {
        val girl = level.stats as Girl
        // Example: gravity 1 and y 0.9 give a margin of 0.95. Any lane gap of 1 or more counts as
        // missing the item.
        return girl.state == GirlAction.Jump || kotlin.math.abs(x - girl.x) > (girl.gravity / 2f) + y / 2f
    }
    /**
     * Girl touch trap.
     */
    open fun onGirlHit() {
        val borderY = position.y
        val girl = level.stats as Girl
        girl.plank = this
        // A sliding girl keeps running and does not fall, yet the game still ends below.
        if (girl.state != GirlAction.Slide) {
            girl.state = GirlAction.Fall
        } else {
            girl.state = GirlAction.Run
        }
        this.level.state = GameState.GameOver
        // The seed is logged so the level that ended the game can be rebuilt.
        this.level.app.getLogger().e("${this.level.seed}")
        val crashSound = (this.level.app as GameApplicationSDK16).hitSounds?.random()
        if (crashSound != null) {
            SoundHandle.play(crashSound, 1.0f)
        }
    }

}
