/*
 * Runnable that works inside the TouchEventDispatcher's scope and appends a batch of stored
 * touches to touchCache, which keeps a history per pointer. It drops cache entries for pointers
 * missing from the batch and calls longPressTask for pointerId. When that pointer's action is 1 or
 * 6, it removes the pointer's history. With two or more pointers, each holding at least two
 * samples, it computes the center of the previous positions and sums each set's distances from it.
 * Any exception is logged through the application's logger.
 */
package app.game

import android.view.View
import app.bridge.scene.TouchEventDispatcher
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.hypot

internal class TouchReleaseTask(
    val activity: TouchEventDispatcher,
    val view: View,
    val touches: ArrayList<StoredTouch>,
    val pointerId: Int
) : Runnable {
    override fun run() {
        val id = pointerId
        activity.run {
            // toMutableList copies the batch, so the loops below do not depend on later changes to
            // the caller's list.
            val list = touches.toMutableList()
            try {
                list.forEach { storedTouch ->
                    if (touchCache[storedTouch.pointerId] == null) {
                        // Each pointer id gets its own list the first time it appears.
                        touchCache[storedTouch.pointerId] = CopyOnWriteArrayList()
                    }
                    touchCache[storedTouch.pointerId]!!.add(storedTouch)
                }
                touchCache.keys.forEach { integer ->
                    if (!list.any { integer == it.pointerId }) {
                        touchCache.remove(integer)
                    }
                }
                longPressTask(id)
                when (list.firstOrNull { storedTouch -> storedTouch.pointerId == id }?.action) {
                    // The pointer's history is removed before the multi-pointer check, so a lifted
                    // pointer no longer counts toward the size below.
                    6, 1 -> touchCache.remove(id)
                    else -> {}
                }
                if (touchCache.size > 1) {
                    // Every pointer needs a previous and a latest position
                    if (touchCache.all { it.value.size > 1 }) {
                        val previous: List<StoredTouch> =
                            touchCache.values.map {
                                // The second-to-last sample is the previous one; the size > 1
                                // check above keeps this index valid.
                                it[it.size - 2]
                            }
                        val latest =
                            touchCache.values.map {
                                it[it.size - 1]
                            }
                        if (previous.size > 1 && previous.size == latest.size) {
                            // Example: previous points (0,0) and (4,2) give the center (2,1), and
                            // each lies sqrt(5) from it.
                            val centerX = previous.map { it.point.x }.sum() / previous.size
                            val centerY = previous.map { it.point.y }.sum() / previous.size
                            // Spread of the pointers around the center; the sums are not used further
                            previous.map {
                                hypot(it.point.x - centerX, it.point.y - centerY)
                            }.sum()
                            latest.map {
                                hypot(it.point.x - centerX, it.point.y - centerY)
                            }.sum()
                        }
                    }
                }
            } catch (e: Throwable) {
                application.logger.logException(e)
            }
        }
    }
}
