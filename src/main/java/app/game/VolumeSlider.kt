/*
 * A sprite for one part of the volume row, chosen by kind: 1 is the track, 2 is the text label,
 * and any other value is the fill, tinted green. layout() sizes the fill from the current music
 * volume and stores that fraction in the panel. The track and label take fixed fractions of the
 * settings background width.
 */
package app.game

import android.media.AudioManager
import asd.kids_games.many_bridges.R

class VolumeSlider(val panel: VolumeControl, val kind: Int) :
    Sprite(panel.parent, panel.parent.owner.renderer) {
    init {
        when (kind) {
            1 -> {
                addTexture(
                    panel.parent.owner.renderer.spriteFactory.loadTexture(R.drawable.button_0_fon)
                )
            }
            2 -> {
                addVisibleTexture(
                    panel.parent.owner.renderer.spriteFactory.createTextTexture(
                        panel.parent.owner.renderer.context.getString(R.string.volume)
                    ),
                    true
                )
            }
            else -> {
                addTexture(
                    panel.parent.owner.renderer.spriteFactory.loadTexture(R.drawable.button_0_fon)
                )
                (nodes[0] as SpriteNode).let {
                    // The cast requires the first node added by addTexture to be a SpriteNode.
                    it.color = floatArrayOf(0f, 1f, 0f, 1f)
                }
            }
        }
    }

    override fun layout() {
        when (kind) {
            0 -> {
                var am: AudioManager =
                    (renderer.context.getSystemService("audio") as AudioManager)
                var volume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                var maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // The fraction of the maximum volume; for example, 6 of 15 gives 0.4.
                panel.lastVolume = volume.toFloat() / maxVolume
                width = panel.track.width * panel.lastVolume
                // Keeps the fill's left edge on the track's left edge. With a fraction of 0.4 and
                // track width W, the fill is 0.4W wide and its center sits 0.3W left of the track
                // center, so its left edge lands at center - 0.5W.
                centerX = panel.track.centerX - (1 -panel.lastVolume) * (panel.track.width * 0.5f)
                height = panel.height / 3
                centerY = panel.centerY
                super.layout()
            }
            1 -> {
                width = panel.parent.background.width * 0.45f
                // The track spans 0.45 of the background width and is centered 0.2 of that width
                // to the right of 0.5.
                centerX = 0.5f + panel.parent.background.width * 0.2f
                height = panel.height / 3
                centerY = panel.centerY
                super.layout()
            }
            else -> {
                width = panel.parent.background.width * 0.3f
                height = panel.height
                centerY = panel.centerY
                // The label uses the full panel height and is centered 0.25 of the background
                // width to the left of 0.5.
                centerX = 0.5f - panel.parent.background.width * 0.25f
                super.layout()
            }
        }

    }
}
