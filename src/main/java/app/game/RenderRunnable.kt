/*
 * Runnable that passes its kind, body, flag and the renderer's context to a single static call
 * when run.
 */
package app.game

class RenderRunnable(val kind:Int, val node:PhysicsBody, val position:Boolean, val myRenderer:GameRenderer): Runnable {
    override fun run() {
        android.support.v4.media.session.a_2.J(kind, node, position, myRenderer.context)
    }
}
