/*
 * Runs once per update to keep the renderer's level list in step with the menu screen and to ease
 * the display rate. When the screen's levels differ from those held by the list, the old list is
 * unhooked, its tiles, labels and icons are released and it is dropped. A new list is then built,
 * with its first index taken from the scroll bar offset. Finally currentRate moves toward
 * targetRate, and every view is laid out again only when the applied rate actually changes.
 */
package app.game

import kotlinx.coroutines.CoroutineScope

class LevelScrollSync(
    private val renderer: RateController,
    private val screen: MenuScreen,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        var p = renderer.levelList
        // The comparison uses equals, so an equal but distinct levels collection keeps the
        // existing list.
        if (p != null && screen.levels != p.levels) {
            p = renderer.levelList
            if (p != null) {
                // Unhooking from the root's updatables comes first, so the list is not updated
                // again while its resources are being released.
                p.controller.root.updatables.remove(p)
                val tiles = p.tiles
                val tileCount = tiles.size()
                var i = 0
                while (i < tileCount) {
                    tiles.valueAt(i).release()
                    i++
                }
                val labels = p.labels
                val labelCount = labels.size()
                var i2 = 0
                while (i2 < labelCount) {
                    labels.valueAt(i2).release()
                    i2++
                }
                val icons = p.icons
                val iconCount = icons.size()
                var i3 = 0
                while (i3 < iconCount) {
                    icons.valueAt(i3).release()
                    i3++
                }
                // The collections are cleared only after every entry has been released, so no
                // released entry stays reachable through them.
                icons.clear()
                labels.clear()
                tiles.clear()
            }
            renderer.levelList = null
        }
        // Also true on the very first run and right after a teardown, so this branch both creates
        // and rebuilds the list.
        if (renderer.levelList == null) {
            val levels = screen.levels
            if (levels != null) {
                renderer.levelList = LevelList(renderer, levels)
                // The title and the scroll bar are laid out before the offset is read, so the
                // offset reflects the current layout.
                renderer.titleView.layout()
                val scrollBar = renderer.scrollBar
                scrollBar?.layout()
                val offset = scrollBar?.offset ?: 0.0f
                val list = renderer.levelList!!
                // For example, an offset of 0.35 with itemHeight 0.1 gives 3.5, which truncates to
                // 3; a missing scroll bar gives offset 0 and index 0.
                val hidden = (offset / list.itemHeight).toInt()
                // With 10 levels and 2 hidden, firstIndex becomes 2.
                renderer.levelList!!.firstIndex = hidden
                renderer.levelList?.layout()
            }
        }
        // Move the current rate towards the target in steps of 0.1
        if (Math.abs(renderer.currentRate - renderer.targetRate) < 0.1f) {
            renderer.currentRate = renderer.targetRate
        } else if (renderer.targetRate > renderer.currentRate) {
            renderer.currentRate += 0.1f
        } else {
            renderer.currentRate -= 0.1f
        }
        // Exact float comparison, so the full relayout happens only on frames where the rate
        // moved.
        if (renderer.appliedRate != renderer.currentRate) {
            renderer.appliedRate = renderer.currentRate
            renderer.titleView.layout()
            renderer.scrollBar?.layout()
            renderer.controlsView.layout()
            renderer.footerView.layout()
            renderer.levelList?.layout()
            renderer.overlayView.layout()
            renderer.layoutListener.onChanged()
        }
    }
}
