/*
 * Live wallpaper engine that draws the game through an EngineSurfaceView, whose holder is this
 * engine's surface. onCreate builds the view and a GameGlRenderer wrapping the application's
 * renderer, attaches the renderer and pauses the view. Touch events go to the application's touch
 * controller. Visibility changes drive the view: when shown, the view resumes and the
 * application's pauseGame is called; when hidden, the view pauses and a running session is moved
 * to Pause.
 */
package app.game

import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder
import asd.kids_games.many_bridges.Wallpaper
import app.bridge.scene.TouchEventDispatcher
import kotlinx.coroutines.runBlocking

/**
 * Настройка отрисовки на канвасе Wallpaper
 * Используем класс Engine, в нем есть методы по установке и обработке внешних событий
 * Устанавливаем свою гл вью для рендеринга у эту поверхность
 */
internal class WallpaperEngine(val wallpaper: Wallpaper) :
    WallpaperService.Engine() {
    /**
     * Свой рендерер
     */
    lateinit var renderer: GameGlRenderer
    /**
     * Preference key that is read and saved when the wallpaper becomes visible outside preview.
     */
    private val notFirstStartKey = "wallpaperNotFirstStart"
    private var wallpaperView: EngineSurfaceView? = null

    /**
     * @see WallpaperService.Engine.onCreate
     */
    override fun onCreate(surfaceHolder: SurfaceHolder) {
        println("OpenGLES2Engine onCreate")
        wallpaperView = EngineSurfaceView(this, wallpaper)
        renderer = GameGlRenderer(
            wallpaper.gameApplication.renderer,
            true,
            30,
        )
        wallpaperView!!.run {
            setRenderer(renderer)
            // Pausing right after attaching the renderer means rendering starts only through
            // onVisibilityChanged.
            onPause()
        }
        super.onCreate(surfaceHolder)
    }

    /**
     * @see WallpaperService.Engine.onTouchEvent
     */
    override fun onTouchEvent(event: MotionEvent?) {
        super.onTouchEvent(event)
        // Events are ignored when event is null or before onCreate has set the view.
        wallpaperView?.let { view ->
            if (event != null) {
                val application = wallpaper.gameApplication
                val touch: TouchEventDispatcher? =
                    runBlocking { application.getController() }
                touch?.onTouch(view, event)
            }
        }
    }

    /**
     * @see WallpaperService.Engine.onVisibilityChanged
     */
    override fun onVisibilityChanged(visible: Boolean) {
        println("OpenGLES2Engine onVisibilityChanged visible=$visible")
        super.onVisibilityChanged(visible)
        wallpaper.run {
            if (visible) {
                gameApplication.pauseGame()
                wallpaperView?.onResume()
                // isPreview is true while the wallpaper is shown in the system preview, so this
                // step is skipped there.
                if (!isPreview) {
                    if (gameApplication.preferences.readValue(notFirstStartKey)?.toBoolean() == true) {
                        gameApplication.preferences.save(true, notFirstStartKey)
                    }
                }
            } else {
                wallpaperView?.onPause()
                val application = gameApplication
                // Only a session in Progress is moved to Pause; any other state is left unchanged.
                if (application.gameSession.state == GameState.Progress) {
                    application.gameSession.state = GameState.Pause
                }
            }
        }
    }
}
