/*
 * Acts as a one-argument callback whose kind picks the action: kind 0 stores a drag flag on a
 * PageScroller, kind 2 swaps a Sprite's first layer between pressed and normal textures, any other
 * kind re-lays out the color picker on press, and kind 1 runs touch processing. That processing
 * walks every pointer history in the dispatcher's touch cache. It feeds move deltas to the control
 * scene, turns fast horizontal swipes into clamped jumpCount changes and lights panels under held
 * pointers. Last, it reports a tap if the given pointer just lifted quickly without moving far.
 */
package app.game

import android.graphics.PointF
import app.bridge.scene.PlayerState
import app.bridge.scene.TouchEventDispatcher
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

class ActionCallback(private val target: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val dragging = value as Boolean
                (target as PageScroller).dragging = dragging
                return
            }
            1 -> {
                val pointerId = value as Int
                handleTouch(pointerId)
                return
            }
            2 -> {
                val value = value as Boolean
                val target = target as Sprite
                target.layers.firstOrNull()?.setColor(if (value) target.renderer.pressedTexture else target.renderer.normalTexture)
                return
            }
            else -> {
                val pressed = value as Boolean
                if (pressed) {
                    ((target as PalettePicker).palette as ColorPicker).controller.layout()
                }
                return
            }
        }

    }

    /**
     * Coordinates are divided by the screen size, so every value handed on is a fraction of the
     * screen; the zero check below keeps those divisions defined.
     */
    private fun handleTouch(pointerId: Int) {
        val dispatcher = target as TouchEventDispatcher
        val gameState = dispatcher.application.gameState
        val screenWidth = gameState.screenWidth
        val screenHeight = gameState.screenHeight
        if (screenWidth == 0 || screenHeight == 0) return
        val continuous = ArrayList<CopyOnWriteArrayList<StoredTouch>>()
        for (touches in dispatcher.touchCache.values) {
            // A history counts as still held unless its newest action is 1 or 6, which the tap
            // check below treats as a release.
            if (touches.last().action !in intArrayOf(1, 6)) {
                continuous.add(touches)
            }
        }
        val continuousCoords =
            ArrayList<FloatArray>(continuous.size)
        // Every held pointer is processed on each call, not only pointerId.
        for (touches in continuous) {
            val previousTouch = touches.getOrNull(touches.size - 2)
            val currentTouch = touches.lastOrNull()

            if (previousTouch != null && currentTouch != null) {
                val touchTime = currentTouch.time - previousTouch.time
                // A zero or negative duration is never passed to onTouch, and the movement check
                // below skips pointers that have not moved.
                if (touchTime > 0L) {
                    val dx = currentTouch.point.x - previousTouch.point.x
                    val dy = currentTouch.point.y - previousTouch.point.y
                    val nx = dx / screenWidth
                    val ny = dy / screenHeight
                    if (nx != 0f || ny != 0f) {
                        val point = PointF(
                            currentTouch.point.x / screenWidth,
                            currentTouch.point.y / screenHeight
                        )
                        val gameState = gameState
                        gameState.screen?.let {
                            if (!it.isFullscreen) {
                                (gameState.sceneState.controlScene
                                    ?: return@let)
                                    .onTouch(
                                        nx, ny, point, touchTime
                                    )
                            }
                        }
                        // Only samples newer than both the last accepted swipe and delayMs before
                        // now form the swipe window, so one swipe is not counted twice.
                        val past = touches.filter {
                            max(
                                dispatcher.lastTouchTime, currentTouch.time - dispatcher.delayMs
                            ) < it.time
                        }
                        val first = past.firstOrNull()
                        if (first != null) {
                            val dp =
                                (currentTouch.point.x - first.point.x) / screenWidth
                            // Example: width 1000, window start x 100 and current x 400 give dp
                            // 0.3; with a threshold of 0.2 that counts as a rightward swipe.
                            if (abs(dp) > dispatcher.threshold) {
                                val controlScene = dispatcher.application.scene
                                if (!controlScene.isPlaying) {
                                    val player = controlScene.stats!!
                                    if (player.state == PlayerState.Run) {
                                        // jumpCount moves one step and stays within -1..1, so two
                                        // right swipes from 0 still leave 1, and a left swipe then
                                        // brings it back to 0.
                                        if (dp > 0) {
                                            player.jumpCount =
                                                min(1, player.jumpCount + 1)
                                        } else {
                                            player.jumpCount = max(
                                                -1,
                                                player.jumpCount - 1
                                            )
                                        }
                                    }
                                }
                                // Updated even when the player is not running, which restarts the
                                // swipe window after any swipe past the threshold.
                                dispatcher.lastTouchTime = currentTouch.time
                            }
                        }
                    }
                }
            }
            // Panels test against the first recorded point of each held gesture, not its latest
            // position.
            val coord = touches.first().point
            continuousCoords.add(
                floatArrayOf(
                    coord.x / screenWidth, coord.y / screenHeight
                )
            )
        }
        // Each panel animates with true only when some held gesture started inside it.
        dispatcher.application.gameState.screen?.let {
            if (!it.isFullscreen) {
                (dispatcher.application.gameState.sceneState.controlScene ?: return@let)
                    .panels.forEach { panel ->
                        panel.animation(
                            continuousCoords.isNotEmpty() && continuousCoords.any { (x, y) ->
                                panel.hitTest(x, y)
                            }
                        )
                    }
            }
        }
        val history = dispatcher.touchCache[pointerId] ?: return
        val lastTouch = history.lastOrNull() ?: return
        val first = history.firstOrNull() ?: return

        // The tap check continues only once this pointer's latest action is a release.
        if (lastTouch.action !in intArrayOf(1, 6)) {
            return
        }

        val touchDuration = lastTouch.time - first.time

        if (touchDuration < 500) {
            val touchDistance = hypot(
                (lastTouch.point.x - first.point.x).toDouble(),
                (lastTouch.point.y - first.point.y).toDouble()
            ).toFloat()
            // Tap tolerance scales with the screen: 1080 by 1920 pixels allows just under 60
            // pixels between press and release.
            if (touchDistance < (screenWidth + screenHeight) / 50f) {
                val normalizedX = lastTouch.point.x / screenWidth
                val normalizedY = lastTouch.point.y / screenHeight

                println("click $normalizedX, $normalizedY")

                val gameState = dispatcher.application.gameState
                gameState.screen?.let {
                    if (!it.isFullscreen) {
                        (gameState.sceneState.controlScene ?: return)
                            .handleTap(
                                normalizedX, normalizedY
                            )
                    }
                }

            }
        }
    }
}
