/*
 * After the base hit handling, plays the application's soundHandle with 1f when it is non-null,
 * which requires app to be a GameApplicationSDK16.
 */
package app.bridge.scene

import asd.kids_games.many_bridges.GameApplicationSDK16

class SoundStartBehavior(level: Level, label: Int) : LevelItem(level) {
    override fun onGirlHit() {
        super.onGirlHit()
        val application = level.app
        (application as GameApplicationSDK16).soundHandle?.play(1f)
    }
}
