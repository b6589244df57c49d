/*
 * Puts a lane item on a random side, x = 1 or -1. isGirlOnTop returns true when the girl is more
 * than half a unit toward the other side, or when she is jumping or sliding.
 */
package app.bridge.scene

class LaneWalker(val girl: Level, i: Int) : LevelItem(girl) {
    init {
        this.x = if (girl.random.nextBoolean()) 1f else -1f
    }

    override fun isGirlOnTop(): Boolean {
        var block = true
        if (x == 1f)
            block = girl.stats!!.getX() < -.5f ||
                    (girl.stats as Level.Girl).state == PlayerState.Jump ||
                    (girl.stats as Level.Girl).state == PlayerState.Slide
        if (x == -1f)
            block = girl.stats!!.getX() > +.5f ||
                    (girl.stats as Level.Girl).state == PlayerState.Jump ||
                    (girl.stats as Level.Girl).state == PlayerState.Slide
        return block
    }
}
