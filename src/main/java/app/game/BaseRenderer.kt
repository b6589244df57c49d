/*
 * Drives each GL frame for the game: under one lock it reinitializes the surface when the renderer
 * or the camera scale changes, paces frames to a target rate, runs tasks posted for the drawing
 * thread, updates the scene state and then draws the UI plane and queued nodes. Scene state and
 * screen manager come from two deferreds on the application scope that getters await with
 * runBlocking, so early frames can block until loading finishes. onSurfaceChanged picks a texture
 * size from the view, restores GL depth and blend state and pauses a running game. Screen sizes
 * and ratios read the current renderer and fall back to display metrics before one is attached.
 */
package app.game

import a5.SpriteFactory
import android.graphics.BlurMaskFilter
import android.opengl.GLES20
import android.opengl.GLES20.GL_COLOR_BUFFER_BIT
import android.opengl.GLES20.GL_DEPTH_BUFFER_BIT
import android.opengl.GLES20.glBlendFunc
import android.opengl.GLES20.glClear
import android.opengl.GLES20.glClearColor
import android.opengl.GLES20.glEnable
import android.opengl.GLES20.glViewport
import asd.kids_games.many_bridges.R
import app.bridge.scene.EffectProgram
import app.bridge.scene.GameScene
import app.bridge.scene.SceneState
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.opengles.GL10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

abstract class BaseRenderer(
    val application: GameApplication,
) {

    /**
     * Renderer whose view was last applied; onDrawFrame compares against it to decide whether to
     * rerun onSurfaceChanged, and the size getters prefer its values over display metrics.
     */
    var currentRenderer: GameGlRenderer? = null

    var frameListener: ShaderProgram? = null
    /**
     * A negative value makes the next frame log the quality level and clear this field; other
     * values are left alone here.
     */
    var pendingDelayMs : Long? = null

    var frameCount = 0

    /**
     * Taken right after pacing each frame, so the next frame's elapsed time covers its work plus
     * any gap between calls.
     */
    private var frameStartNs: Long = 0L

    private var lastFrameMs = 0L
    /**
     * Upper clamp for lastFrameMs, so a long stall passes at most 30 ms to the scene update.
     */
    private val maxFrameMs = 30L

    val factory: SpriteFactory = SpriteFactory(this)

    val drawQueue = ArrayList<Any>()
    /**
     * Nodes for the UI program; drawn after the scene update and cleared at the end of every
     * frame, even when drawing threw.
     */
    val deferredDraws = ArrayList<SceneNode>()

    /**
     * Stores the color so onSurfaceChanged can reapply it, and sets it as the GL clear color at
     * once.
     */
    fun setClearColor(bgColor: FloatArray) {
        clearColor = bgColor
        glClearColor(
            clearColor[0],
            clearColor[1],
            clearColor[2],
            clearColor[3]
        )
    }

    var clearMask = GL_COLOR_BUFFER_BIT or GL_DEPTH_BUFFER_BIT
    var clearColor = floatArrayOf(0f, 0f, 0f, 1f)

    val debugColor1 = floatArrayOf(1f, 0f, 1f, 0.5f)
    val debugColor2 = floatArrayOf(1f, 1f, 0f, 0.5f)

    val uiProgram = EffectProgram(this, fragmentParams = 2).apply {
        fragmentName = "uiProgram"
    }
    val secondProgram = EffectProgram(this, fragmentParams = 1)

    /**
     * Tasks keyed by thread id; onDrawFrame runs only the queue of the thread that is drawing.
     */
    val threadTasks = HashMap<Long, ConcurrentLinkedQueue<FutureTask<*>>>()

    fun postToThread(task: FutureTask<*>, threadId: Long) {
        threadTasks.getOrPut(threadId) {
            ConcurrentLinkedQueue<FutureTask<*>>()
        }.add(task)
    }

    /**
     * Blocks the caller until the lazily started loadDeferred completes; the first call is what
     * starts the scene load.
     */
    fun getState(): SceneState? = runBlocking {
        loadDeferred.await()
    }

    fun getScreenHeight(): Int {
        return currentRenderer?.viewHeight ?: application.resources.displayMetrics.heightPixels
    }

    /**
     * Without a renderer the ratio is height over the mean side, e.g. 1080x1920 gives a mean of
     * 1500, so 1.28 here and 0.72 for width.
     */
    fun getHeightRatio(): Float {
        return currentRenderer?.run { scaleY }
            ?: (getScreenHeight().toFloat() / getAverage())
    }

    /**
     * Blocks until updateDeferred, started at construction, yields the screen manager.
     */
    fun getSecondaryState(): ScreenManager = runBlocking {
        updateDeferred.await()
    }

    // Integer mean of both screen sides.
    private fun getAverage() = (getScreenWidth() + getScreenHeight()) / 2

    fun getScreenWidth(): Int {
        return currentRenderer?.viewWidth ?: application.resources.displayMetrics.widthPixels
    }

    fun getWidthRatio(): Float {
        return currentRenderer?.run { scaleX }
            ?: (getScreenWidth().toFloat() / getAverage())
    }

    fun onDrawFrame(gl: GL10, eachRenderer: GameGlRenderer) {
        synchronized(lock) {
            // A different renderer object always reinitializes; the same one does so only when the
            // camera scale in the loaded state no longer matches its scaleX or scaleY.
            val screenSizeChanged = eachRenderer != currentRenderer
            val alreadyReinitialized = !(screenSizeChanged)
            if (alreadyReinitialized) {
                if (getState() != null) {
                    val currentScaleX = getState()?.viewProjection?.camera?.scaleX
                    val newScaleX = eachRenderer.scaleX
                    val scaleXChanged = (currentScaleX != newScaleX)
                    if (scaleXChanged) {
                        currentRenderer = eachRenderer
                        onSurfaceChanged(eachRenderer)
                    } else {
                        val currentScaleY = getState()?.viewProjection?.camera?.scaleY
                        val newScaleY = eachRenderer.scaleY
                        val scaleYChanged = (currentScaleY != newScaleY)
                        if (scaleYChanged) {
                            currentRenderer = eachRenderer
                            onSurfaceChanged(eachRenderer)
                        }
                    }
                }
            } else {
                currentRenderer = eachRenderer
                onSurfaceChanged(eachRenderer)
            }


            val processingTimeNs = System.nanoTime() - frameStartNs
            // Target frame time from the renderer's dpi value, e.g. 60 gives 16,666,666 ns; if 10
            // ms have passed since frameStartNs the thread sleeps about 6.7 ms.
            val targetFrameTimeNs = 1000000000 / eachRenderer.dpi
            val sleepTimeV1Ns = targetFrameTimeNs - processingTimeNs

            if (sleepTimeV1Ns > 0) {
                TimeUnit.NANOSECONDS.sleep(sleepTimeV1Ns)
            } else {
                // Frames that overran by more than twice the target, over 33.3 ms at 60, are
                // logged with the previous clamped frame time and fps; this cast assumes the
                // concrete class is a GameScene.
                if (processingTimeNs > 2 * targetFrameTimeNs) {
                    val fps = (this as GameScene).renderer.fps
                    val logMessage = "$lastFrameMs   ${fps}fps."
                    application.logger.logWithTag("frameTimeMs", logMessage)
                }
            }

            // Full interval since the last frame, sleep included; lastFrameMs clamps it to 0..30
            // ms, so 45 ms becomes 30, while the raw nanoseconds go to the scene update.
            val startTimeMeasure = System.nanoTime() - frameStartNs
            frameStartNs = System.nanoTime()
            lastFrameMs =
                max(
                    0L,
                    min(maxFrameMs, (startTimeMeasure) / 1000000L)
                )

            try {
                val threadId = Thread.currentThread().id
                val queue = threadTasks.get(threadId)
                if (queue != null){
                    if (queue.isNotEmpty()) {
                        // Runs only as many tasks as were queued on entry, so tasks posted while
                        // running wait for the next frame.
                        var i = queue.size
                        while (--i >= 0) {
                            val task = queue.poll()
                            task?.run()
                        }
                    }
                }

            } catch (e : Throwable){
                e.printStackTrace()
            }
            frameListener?.disableAttribs(this)
            if (!eachRenderer.fullscreen) {
                // Waits for the screen manager before drawing when the renderer is not fullscreen.
                getSecondaryState()
            }


            try {
                frameCount++
                pendingDelayMs?.let {
                    if (it < 0) {
                        pendingDelayMs = null
                        val qualityController = (this as GameScene).renderer
                        val exception = qualityController as? QualityController
                        if (exception != null) {
                            val logMessage =
                                "${exception.qualityLevel}/${exception.maxLevels}"
                            application.logger.log(logMessage)
                        }
                    }
                }
                factory.prepareFrame()
                glClear(clearMask)
                try {
                    val scene = (this as GameScene)
                    val qualityController = scene.renderer
                    qualityController.updateQuality(this, eachRenderer)
                    // On the 3600th frame the fps is logged once, divided by ten with a "0+"
                    // suffix, and again in full under the FPS tag.
                    if (frameCount == 3600) {
                        val averageFps = qualityController.fps / 10
                        val methodText = "${averageFps}0+"
                        application.logger.log(methodText)
                        application.logger.logWithTag(
                            "FPS",
                            "${qualityController.fps}",
                        )
                    }
                } catch (e: Throwable) {
                }

                try {
                    // Passes the frame number, the clamped milliseconds and the unclamped
                    // nanosecond interval.
                    getState()?.update(frameCount, lastFrameMs, startTimeMeasure)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                val plane = planeMesh
                if (plane.isLoaded) {
                    val uiVertexBuffer = plane.meshes
                    val uiVertexCount = uiVertexBuffer[0].state
                    // A plane whose first mesh reports zero only logs an error and is still drawn.
                    if (uiVertexCount == 0) {
                        val error = Throwable("plane.vertexes=0")
                        application.logger.logException(error)
                    }

                    uiProgram.useProgram(uiProgram.lastTexture)
                    if (!eachRenderer.fullscreen) {
                        val screens = getSecondaryState()
                        val oldScreen = screens.topScreen
                        // Screen changes are applied here on the drawing thread: the old top
                        // screen exits, the next one becomes top, resumes and is laid out; the
                        // identity check means setting the same screen again does nothing.
                        if (oldScreen !== screens.nextScreen) {
                            oldScreen?.onExit()
                            val newScreen = screens.nextScreen
                            screens.topScreen = newScreen
                            newScreen?.onResume()
                            screens.nextScreen?.dispatchLayout()
                            screens.nextScreen?.layout()
                        }
                        screens.topScreen?.dispatchBackPressed()
                    }
                    uiProgram.drawNodes(deferredDraws)
                }
            } catch (e: Throwable) {
                application.logger.logException(e)
            }

            deferredDraws.clear()
        }
    }

    /**
     * Serializes onDrawFrame and onSurfaceChanged; onDrawFrame calls onSurfaceChanged while
     * holding it, which works because JVM monitors are reentrant.
     */
    val lock = Any()

    fun onSurfaceChanged(eachRenderer: GameGlRenderer) {
        synchronized(lock) {
            Thread.currentThread().priority = Thread.MAX_PRIORITY
            application.logger.logWithTag(
                "OpenGLES2",
                "onSurfaceChanged ${Thread.currentThread().name} w=${eachRenderer.viewWidth} h=${eachRenderer.viewHeight}"
            )


            // Largest power of two from 16 to 128 that does not exceed the target size.
            val screenMinDimension = min(eachRenderer.viewWidth, eachRenderer.viewHeight)
            // With scaleFactor 2/24 a 720-pixel short side gives 60 and a size of 32, 1080 gives
            // 90 and 64, 2000 gives 166 and 128, and anything under 384 pixels keeps 16.
            val targetTextureSize = (screenMinDimension * scaleFactor).toInt()
            var textureSize = 16
            for (a in 5..7) {
                if (targetTextureSize < (2.0.pow(a)).roundToInt()) {
                    break;
                }
                textureSize = (2.0.pow(a)).roundToInt()
            }
            this.textureSize = textureSize

            glViewport(0, 0, eachRenderer.viewWidth, eachRenderer.viewHeight)
            frameStartNs = System.nanoTime()

            val scene = application.scene
            // A game in progress is paused whenever the surface changes, so play does not continue
            // through a resize or restore.
            if (scene.state == GameState.Progress) {
                scene.state = GameState.Pause
            }

            // Blocks on the screen manager, then resumes its top screen.
            getSecondaryState().topScreen?.onResume()

            setClearColor(clearColor)

            // Depth testing and standard alpha blending are enabled for every later draw on this
            // context.
            glEnable(GLES20.GL_DEPTH_TEST)
            glEnable(GLES20.GL_BLEND)
            glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

            getState()?.onSurfaceChanged(eachRenderer)
            // Set last, so the renderer counts as applied only after the state has adapted to it.
            currentRenderer = eachRenderer
        }


    }

    /**
     * Overwritten by onSurfaceChanged with 16, 32, 64 or 128.
     */
    var textureSize = 32


    companion object {
        @JvmField
        val maskSimple = BlurMaskFilter(7F, BlurMaskFilter.Blur.NORMAL)
    }

    /**
     * Plane mesh used both for the UI pass and by MaskedTexture when it renders masked bitmaps.
     */
    val planeMesh = PhysicsBody(this, R.raw.plane_1x1)

    val buttonFonTexture = factory.createTexture(R.drawable.button_0_fon)
    val buttonDecorTexture = factory.createTexture(R.drawable.button_0_decor)
    val button1FonTexture = factory.createTexture(R.drawable.button_1_fon)
    val button1DecorTexture = factory.createTexture(R.drawable.button_1_decor)


    /**
     * LAZY start: nothing loads until getState first awaits it.
     */
    val loadDeferred = application.appScope.async(start = CoroutineStart.LAZY) {
        application.loadScene(this@BaseRenderer)
    }

    private val scaleFactor = 2 / 24F
    /**
     * Starts as soon as the renderer is constructed, unlike loadDeferred.
     */
    val updateDeferred = application.appScope.async {
        application.loadPlaneSetup(this@BaseRenderer)
    }

}
