package app.game

import android.content.Context
import android.view.SurfaceHolder

/**
 * Поверхность для использования с GLES рендерингом
 */
internal class EngineSurfaceView(
    val engine: WallpaperEngine,
    context: Context
) : GameGLSurfaceView(context) {
    /**
     * Используем поверхность Engine
     */
    override fun getHolder(): SurfaceHolder = engine.surfaceHolder
}
