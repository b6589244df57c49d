/*
 * Builds a game-usage SoundPool that plays at most five streams at once and reports load
 * completion to a listener given this manager.
 */
package app.game

import android.media.AudioAttributes
import android.media.SoundPool

class SoundManager(val myApplication: GameApplication) {
    @JvmField val soundIds = HashMap<Int, SoundHandle>()
    @JvmField val pool: SoundPool

    init {
        val aa = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
        pool = SoundPool.Builder().setAudioAttributes(aa).setMaxStreams(5).build()
        pool.setOnLoadCompleteListener(SoundLoadListener(this))
    }
}
