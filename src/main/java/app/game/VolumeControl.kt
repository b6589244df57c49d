/*
 * A settings row made of a label, a track and a fill for the music stream volume. Tapping near the
 * track sets the system music volume from the tap's horizontal position. submit() lays the row out
 * again only when the system volume differs from the fraction the fill last recorded.
 */
package app.game

import android.media.AudioManager
import asd.kids_games.many_bridges.R
import kotlin.math.max
import kotlin.math.min

class VolumeControl(val parent: Settings) : MenuPanel(
    parent,
    parent.owner.renderer,
    parent.owner.renderer.spriteFactory.loadTexture(R.drawable.levels_separator)
) {
    /**
     * The kind codes 2, 1 and 0 select the label, track and fill branches in VolumeSlider.
     */
    val label: VolumeSlider = VolumeSlider(this, 2)
    val track: VolumeSlider = VolumeSlider(this, 1)
    val fill: VolumeSlider = VolumeSlider(this, 0)
    var lastVolume = 0f

    override fun onClick() {
    }

    override fun submit() {
        val am =
            (renderer.context.getSystemService("audio") as AudioManager)
        val volume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // lastVolume is written by the fill's layout, so a volume change made outside the game
        // triggers a relayout here.
        if (volume.toFloat() / maxVolume != lastVolume) layout()
    }

    override fun layout() {
        super.layout()
        // The track is laid out before the fill because the fill reads the track's width and
        // center.
        label.layout()
        track.layout()
        fill.layout()
    }

    override fun hitTest(x: Float, y: Float): Boolean {
        val res = super.hitTest(x, y)
        if (res) {
            // Only taps within two track heights of the track's center line change the volume.
            if (kotlin.math.abs(y - track.centerY) < track.height * 2) {
                // Maps x across the track to 0..1: the track center gives 0.5 and the edges give 0
                // and 1, and values beyond are clamped. With maxVolume 15, r = 0.5 sets 7, because
                // the product is truncated.
                val r = 0.5f + (x - fill.panel.track.centerX) / fill.panel.track.width
                val rr = min(1f, max(0f, r))
                val am =
                    (fill.renderer.context.getSystemService("audio") as AudioManager)
                val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                am.setStreamVolume(AudioManager.STREAM_MUSIC, (rr * maxVolume).toInt(), 0)
                fill.layout()
            }
        }
        return res
    }
}
