/*
 * Takes a random side x of 1 or -1 and sets position y to 1; it pulls the girl down along z and
 * judges her against 0.5 thresholds.
 */
package app.bridge.scene

class LeftBridgeBehavior(level: Level, label: Int) : LevelItem(level) {
    init {
        this.x = if (level.random.nextBoolean()) 1f else -1f
        position.setY(1f)
    }

    /**
     * Damps velocity by 0.9 and lowers its z by 0.2 before moving her z, so a z velocity of 0
     * becomes -0.2.
     */
    override fun copyPositionTo(girl: Girl) {
        val velocity = girl.velocity
        velocity.scale(0.9f)
        velocity.values[2] -= 0.2f
        girl.position.values[2] += velocity.values[2]
    }

    /**
     * A stats.x of 0 counts as true on either side, because x 1 needs stats.x < 0.5 and x -1 needs
     * stats.x > -0.5; otherwise only jumping counts.
     */
    override fun isGirlOnTop(): Boolean {
        var onTop = false
        var result: Boolean
        if (x == 1f) {
            if (!((this as LevelItem).level.stats!!.x < 0.5)) {
                result = ((this as LevelItem).level.stats as Girl).state == GirlAction.Jump
            } else result = true
        } else result = true
        if (x == -1f) {
            if (!((this as LevelItem).level.stats!!.x > -0.5)) {
                if (((this as LevelItem).level.stats as Girl).state == GirlAction.Jump) {
                    onTop = true
                }
            } else onTop = true
            result = onTop
        }
        return result
    }
}
