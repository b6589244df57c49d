/*
 * Packs several unrelated actions into one no-argument function object. invoke picks a branch by
 * kind and casts target to the type that branch needs, so a mismatched target throws
 * ClassCastException, and any kind outside 0 to 5 rebuilds a look-at view matrix. The
 * render-texture branch returns the Boolean from texture.render(), the activity branch returns
 * null, and the rest return Unit. When the view is dirty, the camera branch calls the view's
 * updater as another a_2, so a stale view matrix is rebuilt before it is multiplied.
 */
package androidx.activity

import android.opengl.GLES20
import android.opengl.Matrix

import ads.ViewState

import app.game.Camera
import engine.RenderTexture
import engine.SessionController
import engine.StatefulPlay
import engine.Status
import engine.Toggle
import engine.Vector3

import kotlinx.coroutines.launch

import startup.AppInitializer

class a_2(
    val target: Any,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        5 -> {
            run {
                val camera = target as Camera
                val viewProjection = camera.viewProjection
                val projection = camera.projection
                // Only stale parts are refreshed first, so the product below never mixes an old
                // projection or view into viewProjection.
                if (projection.dirty) {
                    projection.update.invoke()
                }
                val view = camera.view
                if (view.dirty) (view.updater as a_2).invoke()
                // multiplyMM stores lhs times rhs, so viewProjection = projection × view and a
                // vertex is transformed by the view before the projection; swapping the operands
                // would give a different matrix.
                Matrix.multiplyMM(
                    viewProjection,
                    0,
                    projection.matrix,
                    0,
                    view.matrix as FloatArray,
                    0
                )
                camera.dirty = false
            }
            Unit
        }

        4 -> {
            val texture = target as RenderTexture
            GLES20.glViewport(0, 0, texture.width, texture.height)
            val stage = texture.stage
            val framebuffer = texture.framebuffer
            val ids = framebuffer.ids()!!
            // 36160 = GL_FRAMEBUFFER
            GLES20.glBindFramebuffer(36160, ids[1])
            // The stage's current output is saved before it is redirected to the texture's target
            // and restored after drawing, so later stage draws go back to their own output.
            texture.savedOutput = stage.output
            stage.useOutput(texture.target)
            val clearColor = texture.clearColor
            val clearDepth = texture.clearDepth
            // 16640 = color | depth buffer bits, 16384 = color buffer bit, 256 = depth buffer bit
            if (clearDepth && clearColor) {
                GLES20.glClear(16640)
            } else if (clearColor) {
                GLES20.glClear(16384)
            }
            if (clearDepth) {
                GLES20.glClear(256)
            }
            val root = stage.root
            if (root != null) {
                root.draw(stage)
            }
            // The value of render() becomes this branch's result; only when it is true are the
            // current thread id and the framebuffer textures recorded on the texture.
            val rendered = texture.render()
            GLES20.glBindFramebuffer(36160, 0)
            stage.useOutput(texture.savedOutput)
            val minFilter = texture.minFilter
            // Mipmapped minification filters need the mipmap chain regenerated
            if (minFilter == 9987 || minFilter == 9985) {
                val textures = framebuffer.textures as IntArray?
                GLES20.glBindTexture(3553, textures!![0])
                GLES20.glGenerateMipmap(3553)
            }
            if (rendered) {
                texture.ownerThreadId = Thread.currentThread().id
                texture.textures = framebuffer.textures as IntArray?
            }
            GLES20.glViewport(0, 0, stage.width(), stage.height())
            rendered
        }

        3 -> {
            val toggle = target as Toggle
            if (toggle.isOn()) toggle.onAction.invoke() else toggle.offAction.invoke()
            Unit
        }

        2 -> {
            val controller = target as SessionController
            controller.overlay?.transition?.progress = 0.0f
            val session = controller.session
            session.current = session.play
            val stage = session.stage
            // Marks the app as in progress and, when the play keeps state, hands it that same app
            // state object before logging its label.
            stage.myApplication.state().status = Status.Progress
            val statefulPlay = session.play as? StatefulPlay
            val app = stage.myApplication
            if (statefulPlay != null) {
                statefulPlay.state = app.state()
            }
            app.logger().log("" + app.state().label)
            Unit
        }

        1 -> {
            println("Lexiva init complete")
            val initializer = target as AppInitializer
            // launch returns at once, so finishInit runs later on the services scope while this
            // branch has already returned Unit.
            initializer.app.services.scope.launch {
                initializer.finishInit()
            }
            Unit
        }

        0 -> {
            (target as ComponentActivity).reportFullyDrawn()
            null
        }

        else -> {
            val viewState = target as ViewState
            // The look-at matrix is written into viewState's own array, and clearing dirty
            // afterwards lets the camera branch skip rebuilding it.
            val view = viewState.matrix as FloatArray
            val eye = (viewState.eye as Vector3).values
            val center = (viewState.center as Vector3).values
            val up = (viewState.up as Vector3).values
            Matrix.setLookAtM(
                view,
                0,
                eye[0],
                eye[1],
                eye[2],
                center[0],
                center[1],
                center[2],
                up[0],
                up[1],
                up[2]
            )
            viewState.dirty = false
            Unit
        }
    }
}
