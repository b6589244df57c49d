/*
 * Works out bonus and level totals once, when the tracker is built. The init block scans the saved
 * scene's overlays for bonus nodes. It then calls countTotalLevels, which reads per-level values
 * from prefs into two sparse arrays.
 */
package app.game

import android.util.SparseIntArray
import app.bridge.scene.OverlayScreen

internal class LevelProgressTracker(myApplication: GameApplication) {
    val application: GameApplication = myApplication

    private val bonusCounts: SparseIntArray = SparseIntArray()

    var totalBonuses: Int = 0

    var totalLevels: Int = 0

    private val bonusLevels: ArrayList<ObstacleNode> = ArrayList()
    private val levelCounts: SparseIntArray

    init {
        var bonusTotal: Int = 0
        // Must be assigned before countTotalLevels runs at the end of init, because that method
        // writes into it.
        this.levelCounts = SparseIntArray()
        val gameState = application.getGameState()
        val saveData = gameState.getSaveData()
        // If the saved scene is not an OverlayScreen, overlays is null and totalBonuses stays 0.
        val scene: OverlayScreen? = saveData.getScene() as? OverlayScreen
        val overlays: ArrayList<Overlay?>? = scene?.buttons2
        if (overlays != null) {
            val overlayIterator: Iterator<Overlay?> = overlays.iterator()
            while (overlayIterator.hasNext()) {

                val overlay: Overlay? = overlayIterator.next()
                if (overlay != null) {
                    val nodes: ArrayList<Any>? = overlay.items

                    if(nodes != null) {
                        val nodeIterator: Iterator<Any> = nodes.iterator()
                        while (nodeIterator.hasNext()) {
                            // Throws ClassCastException if any item in a non-null overlay is not
                            // an ObstacleNode.
                            val node: ObstacleNode = nodeIterator.next() as ObstacleNode
                            // Only unlocked nodes in disabled overlays count; for example, two
                            // such nodes with counts 3 and 4 give totalBonuses 7.
                            if (!overlay.enabled && node.unlocked) {
                                bonusLevels.add(node)
                                bonusTotal += node.count

                            }
                        }
                    }
                }
            }
        }

        this.totalBonuses = bonusTotal
        this.totalLevels = countTotalLevels()
    }

    // Count total levels
    fun countTotalLevels(): Int {

        // Reads keys such as level_0 and bonusesCount_0 for each index below levelCount, so a
        // levelCount of 0 or less returns 0. put replaces any earlier value, so calling this again
        // overwrites entries instead of duplicating them.
        val levelCount: Int = application.getSettings().levelCount
        var total = 0

        for (index in 0 until levelCount) {
            val levels: Int = application.getPrefs().getInt("level_$index")
            levelCounts.put(index, levels)
            val bonuses: Int = application.getPrefs().getInt("bonusesCount_$index")
            bonusCounts.put(index,bonuses)
            total += levels

        }

        return total
    }

}
