/*
 * Works like the left variant except that position y is left unchanged: it takes a random side x,
 * pulls the girl along z and uses 0.5 thresholds.
 */
package app.bridge.scene

class RightBridgeBehavior(level: Level, label: Int) : LevelItem(level) {
    init { this.x = if (level.random.nextBoolean()) 1f else -1f }

    /**
     * From a z velocity of 0, one call gives 0 × 0.9 - 0.2 = -0.2, which is then added to her
     * position z.
     */
    override fun copyPositionTo(girl: Girl) {
        val velocity = girl.velocity
        velocity.scale(0.9f)
        velocity.values[2] -= 0.2f
        girl.position.values[2] += velocity.values[2]
    }

    /**
     * x 1 needs stats.x < 0.5 and x -1 needs stats.x > -0.5; otherwise this is true only while she
     * is jumping.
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
