/*
 * Measures frame rate from batches of frame timestamps and turns it into a smoothed quality value
 * between 0 and 1. That value drives a discrete qualityLevel that stays within 0 to maxLevels - 1.
 * updateQuality is called once per frame and refreshes fps every 51 calls, scoring it against the
 * GL renderer's dpi value. It moves qualityLevel up or down only after the trigger condition has
 * held for more than 90 consecutive calls. While the menu scene is current, the counter is held at
 * -200, which delays any change after leaving the menu.
 */
package app.game

import java.util.LinkedList
import l8.f2_2

class QualityController(val application:GameApplication){


    var frameCounter = 0
    var qualityLevel = 0
    var quality = .1f


    val frameTimes: LinkedList<Long> = LinkedList<Long>()
     val  maxSamples = 50
    var fps = -1
    val maxLevels = 3

    val qualityStep = .05f
    val triggered = BooleanArray(maxLevels)

    fun updateQuality(myRenderer: BaseRenderer, eachRenderer: GameGlRenderer) {


       // Each batch fills to 51 timestamps, drops the oldest and measures the 49 intervals between
       // the remaining 50. It then starts over, so an estimate appears only every 51 calls and -1
       // is returned in between.
       val fps = synchronized(frameTimes){
            frameTimes.add(System.nanoTime())

            if (frameTimes.size > maxSamples) {
                // Keep only the last maxSamples timestamps
                frameTimes.removeFirst()

                // Timestamps are in nanoseconds. Example: an average of 16,666,666 ns gives 60
                // fps. An average of zero or less is replaced by 1 so the division never fails.
                val average =
                    Math.abs((frameTimes.first - frameTimes.last) / (frameTimes.size - 1)).toInt()
                // Average FPS over the collected samples
                val fps = (1_000_000_000 / (if (average <= 0) 1 else average))
                frameTimes.clear()
                fps
            } else -1
        }
        // Between estimates the previous fps stays in effect. Before the first estimate it is -1,
        // so quality is not updated.
        if (fps >0) this.fps = fps

        var fps2 = this.fps
        if (fps2 >= 0) {
            // dpi is used as the target frame rate here: 70% of it maps to quality 0 and the full
            // value to 1. Example: dpi 60 gives minFps 42 and a range of 18, so 51 fps yields
            // qualityT 0.5.
            val fullFps = eachRenderer.dpi
            val minFps = (fullFps * 0.7).toInt()
            var qualityT = (fps2 - minFps) * 1f
            val maxD = fullFps - minFps

            qualityT = qualityT * 1f / maxD
            qualityT = Math.max(0f, Math.min(1f, qualityT))
            this.quality = f2_2.b(qualityT, quality, 0.005f, quality)
        }

        val my = myRenderer.application.getGameState()!!.getScenes()
        if(my.currentScene==application.getGameState()!!.getScenes().menuScene){
            frameCounter = -200
            return
        }



        // The ±qualityStep band adds hysteresis. Example: quality 0.7 gives triggerL 1 and
        // triggerH 2, so level 0 rises while levels 1 and 2 hold.
        var triggerL = ((quality - qualityStep) * maxLevels).toInt()
        if (triggerL >= maxLevels) triggerL = maxLevels - 1
        var triggerH = ((quality + qualityStep) * maxLevels).toInt()
        if (triggerH <= 0) triggerH = 0
        if (triggerL > qualityLevel) {
            // Raises the level only on the call after the counter has passed 90, and only once
            // from each level, because this class never resets triggered.
            if (frameCounter++ > 90 && !triggered[qualityLevel]) {
                triggered[qualityLevel] = true
                // raise the quality level
                qualityLevel++

                frameCounter = 0
                application.getLogger().logWithTag("quality","quality change  quality=$quality trigger =${qualityLevel}")
            }
        } else if (triggerH < qualityLevel) {
            // Lowering has no triggered guard, so it can repeat every time the condition holds for
            // more than 90 calls.
            if (frameCounter++ > 90) {
                // lower the quality level
                qualityLevel--

                frameCounter = 0
                application.getLogger().logWithTag("quality","quality change  quality=$quality trigger =${qualityLevel}")
            }

        } else {
            // Any call that lands inside the band resets the count, so a change needs an unbroken
            // run of calls.
            frameCounter = 0
        }


    }
}
