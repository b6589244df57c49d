/*
 * Implements an offscreen render target: a texture attached as the color target of a framebuffer,
 * with an optional depth renderbuffer, into which a list of scene nodes is drawn. genTextureId
 * creates the GL objects and returns their ids in one three-slot array. release deletes every
 * cached id set on the thread whose id is its key, and posts the deletion to that thread when the
 * caller is on another one. Creating the node pauses the view projection and flags both it and the
 * renderer for an update.
 */
package app.game

import android.opengl.GLES20
import engine.SpriteFactory
import java.util.concurrent.FutureTask
import app.game.ProgressCoroutine

abstract class FramebufferNode(
    spriteFactory: SpriteFactory,
    val nodes: ArrayList<SceneNode>,
    val defaultProgram: ShaderProgram?,
    val tint: FloatArray?,
    val width2: Int,
    val height2: Int,
    x: Int,
    y: Int,
    w: Int,
    h: Int,
    val renderer: BaseRenderer,
    val viewProjection: ViewProjection,
    val useDepth: Boolean
) : BaseTexture(spriteFactory, x, y, w, h) {

    val ready = true

    private val cache = IntArrayBuffer(this)

    var clearColor = floatArrayOf(0f, 0f, 0f, 0f)

    /**
     * Runs at construction, so the view projection is paused and marked as needing an update, and
     * the renderer is flagged too, as soon as this node exists.
     */
    init {
        viewProjection.run {
            paused = true
            renderer.needsUpdate = true
            needsUpdate = true
        }
    }

    private val cleanupTask = ProgressCoroutine(this, 8)
    private var listener: () -> Any? = androidx.activity.a_2(this, 4)

    override fun genTextureId(): IntArray {
        // texture id, framebuffer id, depth renderbuffer id; -1 when not created
        val size = IntArray(3) { -1 }
        // The framebuffer id goes into slot 1 and the texture id into slot 0. The framebuffer
        // stays bound so the texture can be attached to it below.
        GLES20.glGenFramebuffers(1, size, 1)
        GLES20.glBindFramebuffer(36160, size[1])
        GLES20.glGenTextures(1, size, 0)
        val texture = size[0]
        GLES20.glBindTexture(3553, texture)
        // Allocates width2 by height2 storage with no pixel data and records that size as the
        // texture's dimensions.
        GLES20.glTexImage2D(3553, 0, 6408, width2, height2, 0, 6408, 5121, null)
        textureWidth = width2
        textureHeight = height2
        val w = width2
        val h = height2
        GLES20.glTexParameteri(3553, 10242, wrapS.toInt())
        GLES20.glTexParameteri(3553, 10243, wrapT.toInt())
        GLES20.glTexParameteri(3553, 10240, magFilter.toInt())
        GLES20.glTexParameteri(3553, 10241, minFilter.toInt())
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, texture, 0)
        // Depth storage matches the color texture's size. Without useDepth, slot 2 stays -1, and
        // release checks for that to skip deleting a renderbuffer.
        if (useDepth) {
            GLES20.glGenRenderbuffers(1, size, 2)
            GLES20.glBindRenderbuffer(36161, size[2])
            GLES20.glRenderbufferStorage(36161, 33189, w, h)
            GLES20.glBindRenderbuffer(36161, 0)
            GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, size[2])
        }
        // Unbinds the framebuffer and the texture so that later GL calls do not touch this target.
        GLES20.glBindFramebuffer(36160, 0)
        GLES20.glBindTexture(3553, 0)
        return size
    }
    override fun release() {
        // Each map entry pairs a thread id with an id array from genTextureId. Framebuffer and
        // renderbuffer slots that are still -1 are skipped, while the texture slot is deleted with
        // no check.
        val map = cache.map
        for (key in map.keys) {
            val value = map[key]!!
            // GL objects can only be deleted on the thread that created them
            if (key == null || Thread.currentThread().id != key) {
                cache.owner.renderer.postToThread(FutureTask(DeleteTexturesTask(0, value, key)), key!!)
            } else {
                GLES20.glDeleteTextures(1, value, 0)
                if (value[1] >= 0) {
                    GLES20.glDeleteFramebuffers(1, value, 1)
                }
                if (value[2] >= 0) {
                    GLES20.glDeleteRenderbuffers(1, value, 2)
                }
            }
        }
        // The posted tasks were handed the arrays directly, so the cache can be emptied right
        // away.
        cache.map.clear()
        cache.target = null
        cache.source = null
    }

    open fun renderAllNodes(): Boolean {
        // Draws every node even after a failure. The result is false if any node had no program
        // (neither its own Program property nor defaultProgram) or if its draw returned false.
        var res = true
        nodes.forEach { node ->
            val program = node.getProperty(ShaderTestKind.Program) as? ShaderProgram ?: defaultProgram
            if (program == null || !program.draw(node, viewProjection))
                res = false
        }
        return res
    }
}
