/*
 * Records one touch sample: pointer id, point, time and action code.
 */
package app.game

import android.graphics.PointF

internal data class StoredTouch(val pointerId: Int, val point: PointF, val time: Long, val action: Int)
