/*
 * Adds itself to the overlay's buttons2 on creation and can reset target[0] from a stored
 * preference.
 */
package app.game

import app.bridge.scene.OverlayScreen
import asd.kids_games.many_bridges.R

open class CollectProgress(val target: IntArray, val key: String, val paint: OverlayScreen) {

    var callback: PalettePicker? = null
    var progress = 0f
    var threshold = 0.18f
    var enabled = true
    val items = ArrayList<Any>()
    val collectHint: String = paint.scene.game.application.getString(R.string.collectMore)
    var visible = true

    init {
        paint.buttons2.add(this)
    }

    fun refresh() {
        val stored = paint.scene.game.application.prefs.getInteger(key) ?: 0
        // A stored value at or past items.size gives 0, e.g. 5 with 5 items, and so does a missing
        // key.
        target[0] = if (stored >= items.size) 0 else stored
    }

}
