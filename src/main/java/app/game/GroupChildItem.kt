/*
 * Sprite that joins a Settings group when built and lays itself out as a row inside the group's
 * frame, stacked below the items added before it.
 */
package app.game

import kotlin.math.min

abstract class GroupChildItem(
    private val parentGroup: Settings,
    myRenderer: BaseRenderer,
    texture: BaseTexture,
): Sprite(parentGroup, myRenderer) {

    init {
        prepare()

        addVisibleTexture(texture, true)
        parentGroup.items.add(this@GroupChildItem)
    }

    var weight = 0.15f

    override fun layout() {
        val k2 = parentGroup

        // Height is capped by the item count, e.g. frame height 1 gives 0.15 for four items and
        // 0.1 for ten.
        scaleY = min(weight * k2.frame.scaleY, k2.frame.scaleY / k2.items.size)
        centerY = (k2.frame.centerY - 0.45f * k2.frame.scaleY) + scaleY / 2
        // Stack below every item that precedes this one in the group.
        run {
            k2.items.forEach {
                if (it === this@GroupChildItem) {
                    return@run
                }
                centerY += it.scaleY
            }
        }
        centerX = k2.frame.centerX
        scaleX = k2.frame.scaleX * 0.98f

        super.layout()
    }
}
