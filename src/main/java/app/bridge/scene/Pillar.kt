/*
 * An obstacle that, after the base hit handling, plays the application's hit sound at 1.0f, or
 * stays silent when no sound is loaded.
 */
package app.bridge.scene

import app.game.SoundHandle
import asd.kids_games.many_bridges.GameApplicationSDK16

class Pillar(val level: Level, index: Int) : Obstacle(level) {

    override fun onGirlHit() {
        super.onGirlHit()
        val hitSound = (level.app as GameApplicationSDK16).hitSound ?: return
        SoundHandle.play(hitSound, 1.0f)
    }
}
