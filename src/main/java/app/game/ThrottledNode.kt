/*
 * A framebuffer node that registers itself in a per-thread list held by the sprite factory, with
 * the registration rate set by its quality level. collectTextureIds registers on every call and
 * returns null. In genTextureId, quality ordinal 1 registers on every call. Ordinals 2 and 3
 * register at random, with a chance that rises with the scene's performance level. Other ordinals
 * skip registration there. The parent's texture id is returned in all cases.
 */
package app.game

import graphics.SpriteFactory
import app.bridge.scene.GameScene
import java.util.ArrayList

open class ThrottledNode(
    val spriteFactory: SpriteFactory,
    nodes: ArrayList<SceneNode>,
    parent: ShaderProgram,
    matTrans: FloatArray,
    frames0: Int,
    frames1: Int,
    progressFrom0to1: Int,
    offset: Int,
    w: Int,
    h: Int,
    transparent: Boolean,
    viewProjectionControl: ViewProjection,
) : FramebufferNode(
    spriteFactory, nodes, parent, matTrans, progressFrom0to1, offset, frames0, frames1, w, h,
    (spriteFactory.renderer as GameRenderer),
    viewProjectionControl,
    transparent
) {
    /**
     * Its ordinal selects the throttling branch in genTextureId.
     */
    var quality: QualityLevel = QualityLevel.quality10fps

    final override fun collectTextureIds(): IntArray? {
        registerThread(Thread.currentThread().id)
        return null
    }

    fun registerThread(threadId: Long) {
        // Each thread id gets its list on first use. Additions are synchronized on that list and
        // skip nodes already present.
        var list = spriteFactory.threadNodes[(threadId)]
        if (list == null) {
            list = ArrayList()
            spriteFactory.threadNodes[(threadId)] = list
        }
        synchronized(list) {
            if (!list.contains(this)) list.add(this)
        }
    }

    final override fun genTextureId(): Int? {
        val performance = (scene as GameScene).performance
        val level = performance.level

        when (quality.ordinal) {
            1 -> {
                registerThread(Thread.currentThread().id)
            }
            2 -> {
                // Registers when 30 - t < random*30. For example, level 0 gives t = 10, a chance
                // of about 1/3, and level 0.5 gives t = 20, about 2/3.
                val t = (20 * level + 10).toInt()
                if (30 - t < Math.random() * 30) {
                    registerThread(Thread.currentThread().id)
                }
            }
            3 -> {
                // Level 0 gives t = 1, a chance of about 1/30, while level 1 gives t = 30, which
                // registers almost every time.
                val t = (29 * level + 1).toInt()
                if (30 - t < Math.random() * 30) {
                    registerThread(Thread.currentThread().id)
                }
            }
        }
        return super.genTextureId()
    }

    override fun toString(): String {
        var s = cachedName
        if (s == null) {
            // Concatenates the construction values once; later changes to them do not show in the
            // cached name.
            s = "" + nodes + shaderProgram + transform + progressFrom0to1 + offset + frames0 + frames1 + width + height
            cachedName = s
        }
        return s
    }
}
