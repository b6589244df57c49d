/*
 * Callback for one ObstacleNode that stores the node's index within its group in cost[0] and saves
 * it under the group's adId. When the group is disabled, it also saves a marker key, flags the
 * node spent and adds it once to the progress bonus levels. It then recomputes totalBonuses as the
 * sum of every bonus level's slotCount.
 */
package app.game

internal class CountUpdateAction(val entry: ObstacleNode) : () -> Unit {
    /**
     * Always 0; this is the value saved under the spent-marker key.
     */
    val index = 0

    override fun invoke() {
        var totalBonuses = 0
        val group = entry.group
        val enabled = group.isEnabled
        val items = group.items
        val key = group.adId
        val values = group.cost
        val screen = entry.screen
        if (enabled) {
            // indexOf returns -1 if the node is missing from items.
            values[0] = items.indexOf(entry)
            screen.application.preferences.save(values[0], key)
            screen.application.logger.debug("$key  ${items.indexOf(entry)}")
        } else {
            screen.application.preferences.save(index, "$key spended ${items.indexOf(entry)}")
            entry.spent = true
            values[0] = items.indexOf(entry)
            screen.application.run {
                preferences.save(values[0], key)
                progress.run {
                    // The contains check keeps a node from being counted twice.
                    if (!bonusLevels.contains(entry)) {
                        bonusLevels.add(entry)
                    }
                    // Example: bonus levels with slotCount 2 and 3 give totalBonuses 5.
                    bonusLevels.map { obstacleNode ->
                        obstacleNode.slotCount
                    }.forEach { slotCount ->
                        totalBonuses += slotCount
                    }
                    progress.totalBonuses = totalBonuses
                }
            }
        }
    }
}
