/*
 * Runs either a promotion image load for an AssetLoader (kind 0) or a short toast of the given
 * text on the activity. The load picks a power-of-two image size from the screen and replaces and
 * recycles the loader's bitmap. It records the promoted file only when a bitmap was obtained.
 */
package app.game

import android.widget.Toast
import app.ads.AssetLoader
import asd.kids_games.many_bridges.GameActivity
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

class PromoTask(private val kind: Int, private val target: Any, private val data: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                promote(target as AssetLoader, data as AdLoader)
                return
            }
            else -> {
                val activity = target as GameActivity
                val text = data as String
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
                return
            }
        }
    }

    private fun promote(loader: AssetLoader, adLoader: AdLoader) {
        val appToPromouteFile = loader.appToPromoteFile
        val app = adLoader.application
        if (appToPromouteFile != null) {
            val gameState = app.gameState
            val minVisibleSize = min(gameState.screenWidth, gameState.screenHeight)
            // Two thirds of the smaller screen side, capped at 512: a 1080-wide screen gives 720,
            // capped to 512.
            loader.adImageSize =
                if (minVisibleSize >= 128)
                    min(minVisibleSize * 2 / 3, 512)
                else 512

            // Rounds down to a power of two from 8 to 512, leaving 1 below 8; 400 becomes 256.
            var adImageSize = 1
            for (n in 3..9) {
                if (loader.adImageSize < 2.0.pow(n.toDouble()).roundToInt()) {
                    break
                }
                adImageSize = 2.0.pow(n.toDouble()).roundToInt()
            }
            loader.adImageSize = adImageSize
            app.logger.logWithTag(
                "AD_Control",
                "start read appToPromouteFile $appToPromouteFile  adImageSize=${loader.adImageSize}"
            )
            val old = loader.bitmap
            val cache = app.saveData
            loader.bitmap = cache.getScaledBitmap(
                loader.adImageSize, loader.adImageSize,
                l8.f2_2.f(appToPromouteFile, ".jpg")
            )
            // The old bitmap is recycled after the swap even when the new load returned null.
            old?.recycle()
            if (loader.bitmap != null) {
                loader.appToPromote = appToPromouteFile
            }
        } else {
            app.logger.logWithTag("AD_Control", "no app to promoute :(")
        }
    }
}
