/*
 * Takes a random side x of 1 or -1 at creation and decides from it whether the girl counts as on
 * top.
 */
package app.bridge.scene

class CenterBridgeBehavior(level: Level, label: Int) : LevelItem(level) {
    init {
        this.x = if (level.random.nextBoolean()) 1f else -1f
    }

    /**
     * With x 1 this is true when stats.x < -0.5 or she is jumping; with x -1 it is true when
     * stats.x > 0.5 or she is jumping.
     */
    override fun isGirlOnTop(): Boolean {
        var onTop = false
        var result: Boolean
        if (x == 1f) {
            if (!((this as LevelItem).level.stats!!.x < -0.5)) {
                result = ((this as LevelItem).level.stats as Girl).state == GirlAction.Jump
            } else result = true
        } else result = true
        if (x == -1f) {
            if (!((this as LevelItem).level.stats!!.x > 0.5)) {
                if (((this as LevelItem).level.stats as Girl).state == GirlAction.Jump) {
                    onTop = true
                }
            } else onTop = true
            result = onTop
        }
        return result
    }
}
