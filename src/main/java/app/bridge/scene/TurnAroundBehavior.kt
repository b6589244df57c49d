/*
 * Picks a random side, x of 1 or -1, and counts the girl as on top once her x is past 0.5 on the
 * other side, or while she jumps.
 */
package app.bridge.scene

class TurnAroundBehavior(val level: Level, index: Int) : LevelItem(level) {

    init {
        x = if (level.random.nextBoolean()) 1f else -1f
    }

    override fun isGirlOnTop(): Boolean {
        var trigger = true
        if (x == 1f) {
            trigger = level.stats!!.x < -0.5f || (level.stats as Girl).state == GirlAction.Jump
        }
        if (x == -1f) {
            trigger = level.stats!!.x > 0.5f || (level.stats as Girl).state == GirlAction.Jump
        }
        return trigger
    }
}
