/*
 * Receives touch events on the UI thread, snapshots every pointer, and hands the snapshot to a
 * single worker thread as a TouchDispatchTask. Because the executor has one thread and an
 * unbounded queue, tasks run one at a time in the order the events arrived.
 */
package app.bridge.scene

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import app.game.ActionCallback
import app.game.GameApplication
import app.game.NamedThreadFactory
import app.game.StoredTouch
import game.TouchDispatchTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TouchEventDispatcher(
    val myApplication: GameApplication,
) : View.OnTouchListener {

    var lastTouchTime = 0L

    val executor = ThreadPoolExecutor(
        /* corePoolSize = */ 1,
        /* maximumPoolSize = */ 1,
        /* keepAliveTime = */ 0L,
        /* unit = */ TimeUnit.MILLISECONDS,
        /* workQueue = */ LinkedBlockingQueue(),
        /* threadFactory = */ NamedThreadFactory(0)
    )

    val delayMs = 500L

    val longPressTask = ActionCallback(this, 1)

    val touchCache = ConcurrentHashMap<Int, Long>()

    val threshold = 0.1f

    /**
     * Always returns true, which consumes the event even when building or queueing the task fails;
     * failures are logged together with the event and its pointer count.
     */
    override fun onTouch(v: View, event: MotionEvent) = kotlin.runCatching {
        val actionPointerId = event.getPointerId(event.actionIndex)
        val history = 0 until event.pointerCount
        executor.execute(
            TouchDispatchTask(
                this,
                v,
                history.map {
                    // Values are copied out of the MotionEvent now, since Android may reuse it
                    // once onTouch returns. A pointer that fails to read becomes null in the list
                    // instead of dropping the whole event.
                    kotlin.runCatching {
                        val id = event.getPointerId(it)
                        val x = event.getX(it)
                        val y = event.getY(it)
                        // Only the pointer at actionIndex gets the real action: when a second
                        // finger lands it gets ACTION_POINTER_DOWN, and the first finger is
                        // recorded as ACTION_MOVE.
                        val type = if (it == event.actionIndex) {
                            event.action and MotionEvent.ACTION_MASK
                        } else MotionEvent.ACTION_MOVE
                        StoredTouch(id, PointF(x, y), event.eventTime, type)
                    }.onFailure {
                        it.printStackTrace()
                    }.getOrNull()
                },
                actionPointerId,
            ),
        )
    }.onFailure {
        myApplication.logger.logError(it)
        myApplication.logger.logError(Exception("$event  event.pointerCount=${event.pointerCount}"))
    }.let { true }
}
