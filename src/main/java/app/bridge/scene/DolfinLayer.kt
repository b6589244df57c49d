/*
 * Dolfins jump in the sea beside the bridge: one is spawned every 30 rows, and each frame its
 * animation is advanced and ripples are stamped onto the nearby water. bindProgram puts a node at
 * x = ±(4.5 to 9.5) and keeps that spawn point in node.animation. onFrameEnd turns level.frame
 * into a fractional animation frame, offset per row key so the dolfins do not move in step. It
 * fills frame0, frame1 and progress for blending. When a dolfin enters frame 0 or frame 3, it
 * prepends a WaperDrops record to the level.decorateB row nodes within waveGap rows of it.
 */
package app.bridge.scene

import app.game.BaseRenderer
import app.game.ModelBatchRenderer
import app.game.PhysicsBody
import app.game.SceneNode
import app.game.ShaderTestKind
import app.game.Vector3
import app.glyph.GlyphSet
import asd.kids_games.many_bridges.R
import kotlin.math.min

/**
 * Dolfins that swim in sea under bridge
 */
class DolfinLayer(renderer: BaseRenderer, val level: LevelScene) : ModelBatchRenderer(level) {
    val dolfinPool = PhysicsBody(renderer, listOf(
            GlyphSet(19),
            GlyphSet(20),
            GlyphSet(21),
            GlyphSet(22),
            GlyphSet(23)
    ), scale = 0.1f)

    val dolfinTexture = SpriteFactory.createTexture(renderer.sceneBuilder, R.drawable.dolfin)

    val waveGap = 10
    val splashOffset = 7
    val layer = level.girlProgram
    override fun bindProgram(index: Int) {
        if (index % 30 == 0) {
            // nextFloat() * 5 + 4.5 lies in [4.5, 9.5), and the random sign puts the dolfin on
            // either side of the bridge.
            val x = (level.random.nextFloat() * 5 + 4.5f) * (if (level.random.nextBoolean()) 1f else -1f)
            opaqueBatches.put(index, SceneNode(dolfinPool, dolfinTexture,
                    x,
                    index.toFloat(),
                    level.minY,
                    scaleX = 1f, scaleY = 1f, scaleZ = 1f, rotate = 0f
            ).also {
                it.animation = Vector3(x, index.toFloat(), level.minY)
            })
        }
    }

    override fun createProgram() = layer
    override fun onFrameEnd() {
        val size = opaqueBatches.size()
        for (i in 0 until size) {
            val node = opaqueBatches.valueAt(i)
            // This is a break, not a continue, so every node after the first inactive one is left
            // un-updated for this frame.
            if (!node.model.active) {
                break
            }
            // The key * 13 offset desynchronises the dolfins, and % 20 repeats the cycle every 200
            // level frames. For example, level.frame 100 and key 30 give (100 + 390) / 10 = 49,
            // and 49 % 20 = 9. If the model had 5 frames, this is clamped to 4, so the last frame
            // is held for the rest of the cycle.
            val frame = min(node.model.frames.size - 1f, ((level.frame + opaqueBatches.keyAt(i) * 13) / 10f) % 20)
            val frame0 = min(node.model.frames.size - 1, frame.toInt())
            val delta = waveGap
            // Comparing with the stored frame0 fires the ripple only on the frame where the
            // animation changes into frame 0, not on every render while it stays there.
            if (frame0 == 0 && node.frame0 != frame0) {
                // first road row on the column grid within reach of the dolfin
                var j = (node.animation!!.y - delta).toInt() / level.columnCount * level.columnCount
                // j starts at the row just below y - waveGap, rounded down to a multiple of
                // columnCount, and steps by columnCount. For example, with y = 60 and columnCount
                // 4, it starts at 50 / 4 * 4 = 48 and visits 48, 52, 56, 60, 64 and 68.
                while (j < node.animation!!.y + delta) {
                    val bNode = level.decorateB.opaqueBatches.get(j) as SceneNode?
                    if (bNode != null) {
                        val property = bNode.getProperty(ShaderTestKind.WaperDrops)
                        // The existing list on the node is reused, so ripples from several dolfins
                        // and jumps pile up. add(0, ...) puts the newest one first.
                        @Suppress("UNCHECKED_CAST") val effect: MutableList<Any> = if (property == null) ArrayList() else property as ArrayList<Any>
                        effect.add(0, floatArrayOf(node.animation!!.x,
                                node.animation!!.y, 1f, 0.1f, 100f))
                        bNode.setProperty(ShaderTestKind.WaperDrops, effect)
                    }
                    j += level.columnCount
                }
            } else if (frame0 == 3 && node.frame0 != frame0) {
                // This is the same stamping as for frame 0, but centred splashOffset (7) rows
                // further along y, where the splash lands.
                var j = (node.animation!!.y + splashOffset - delta).toInt() / level.columnCount * level.columnCount
                while (j < node.animation!!.y + splashOffset + delta) {
                    val variant = level.decorateB.opaqueBatches.get(j) as SceneNode?
                    if (variant != null) {
                        val property = variant.getProperty(ShaderTestKind.WaperDrops)
                        @Suppress("UNCHECKED_CAST") val effect: MutableList<Any> = if (property == null) ArrayList() else property as ArrayList<Any>
                        effect.add(0, floatArrayOf(node.animation!!.x + 0f,
                                node.animation!!.y + splashOffset, 1f, 0.1f, 100f))
                        variant.setProperty(ShaderTestKind.WaperDrops, effect)
                    }
                    j += level.columnCount
                }
            }
            node.frame0 = frame0
            // frame1 wraps to 0 after the last frame. progress = frame - frame0 stays in [0, 1)
            // because frame is capped at frames.size - 1.
            node.frame1 = (frame0 + 1) % node.model.frames.size
            node.progress = frame - frame0
        }
    }
}
