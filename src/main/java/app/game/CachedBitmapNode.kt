/*
 * Renders this framebuffer-backed node into a Bitmap after each successful render pass of its
 * parent class, reusing the current bitmap when it has not been recycled. release() releases the
 * parent first and then submits a MultiTaskRunnable for this node to the engine's task runner.
 * toString() builds a name from the child nodes once and caches it in cachedName.
 */
package app.game

import android.graphics.Bitmap
import graphics.SpriteFactory
import app.bridge.MultiTaskRunnable

class CachedBitmapNode(
    val bitmapFactory: SpriteFactory,
    nodes: ArrayList<SceneNode>,
    parent: ShaderProgram,
    matTrans: FloatArray,
    frames0: Int,
    frames1: Int,
    progressFrom0to1: Int,
    offset: Int,
    w: Int,
    h: Int
) :
    ThrottledNode(bitmapFactory, nodes, parent, matTrans, frames0, frames1, progressFrom0to1, offset, w, h, false, ViewProjection()) {
    var bitmap: Bitmap? = null
    var needsUpdate = false
    /**
     * Set from toString() during construction, so it depends on the child nodes at that moment.
     */
    val fileName = "$this.png"

    override fun renderAllNodes(): Boolean {
        val res=super.renderAllNodes()
        if (res){
            val bmp=bitmap
            if (bmp!=null) {
                if (!bmp.isRecycled){
                    // A recycled bitmap cannot be drawn into, so only a live one is passed in for
                    // reuse; otherwise a new bitmap is requested.
                    bitmap=bitmapFactory.renderToBitmap(this, bitmap = bmp)
                }else{
                    bitmap=bitmapFactory.renderToBitmap(this)
                }
            }else{
                bitmap=bitmapFactory.renderToBitmap(this)
            }
        }
        return res
    }

    override fun release() {
        super.release()
        scene.engine.taskRunner().run(MultiTaskRunnable(this,9))
    }

    override fun toString(): String {
        var s = cachedName
        if (s == null) {
            // Hashes the joined child strings, so nodes with identical children get the same name;
            // it is computed once and then cached.
            s = com.bytedance.sdk.openadsdk.l.k_2.h(nodes.joinToString("|").hashCode(), "ri")
            cachedName = s
        }
        return s
    }
}
