/*
 * Runs the post-level countdown: on resume it advances the saved level, and on each
 * dispatchBackPressed tick it fades in a full-screen overlay. At the 60th tick it shows a loaded
 * interstitial ad. Otherwise it asks once for feedback from level 5 on, or returns to the menu.
 * The menu is forced after 240 ticks in every case. layout resets the tick counter, so the
 * sequence restarts each time the state is laid out.
 */
package app.game

import asd.kids_games.many_bridges.R

class AdCountdownState(interface3D: ScreenController) : BaseControlScene(interface3D){
    var frames = 0
    val durationFrames = 60
    val extraFrames = durationFrames * 3
    /**
     * The overlay starts with alpha 0, so it is invisible until the first tick raises it.
     */
    val fadeScreen = GameScene(this, scene3D.renderer ).apply {

        val newBuilder = renderer.sceneBuilder
        addTexture(SpriteFactory.createImageTexture(newBuilder, R.drawable.shirma, 0, 0, 0, 0, 62))
        (layers[0] as TextureSprite).color = floatArrayOf(1f,1f,1f, 0f)

        scaleX = 1.0f
        scaleY = 1.0f

        centerX = 0.5f
        centerY = 0.5f
    }

    override fun onResume() {
        val parent = scene3D
        val part = parent.application

        val s = part.settings.levelId
        // savedLevel becomes min(levelId, savedLevel + 1), so it moves at most one step and never
        // passes levelId: levelId 7 with savedLevel 3 gives 4, and levelId 2 with savedLevel 5
        // gives 2.
        val k = Math.min(s, part.settings.savedLevel + 1)
        part.settings.savedLevel = Math.min(part.settings.levelId, k)
        // The safe cast skips the bridge update when menu is not a MenuScreen.
        val tp = parent.menu as? MenuScreen
        tp?.layout?.bridge?.level = part.settings.savedLevel
    }

    override fun dispatchBackPressed() {
        val countdown = scene3D
        // the fade runs while the frame count before this tick is within the duration
        if(frames++ <= durationFrames) {
            (fadeScreen.layers[0] as TextureSprite).color[3] = 1f - Math.min(0.98f, 1f - (frames*1f) / durationFrames)
            // The counter only grows, so this branch fires once per layout.
            if (frames == durationFrames) {
                val gp = countdown.application
                when {
                    gp.currentAd?.hasLoadedAd() == true -> {
                        countdown.renderer.application.logger.log("TMP", "canShowInterstitialAd")
                        gp.currentAd?.showAd()
                    }
                    else -> {
                        var isFeedbackShown = false
                        // A missing value or any value other than "true" means feedback has not
                        // been asked yet.
                        val pv = gp.prefs.getValue("feedback")
                        val firstWin = pv?.toBoolean()
                        if(firstWin != true) {
                            if (gp.settings.levelId >= 5) {
                                isFeedbackShown = true
                                gp.prefs.putValue(true, "feedback")
                                gp.currentAd?.lastCheckTime = System.currentTimeMillis()
                                val feedbackScreen = gp.gameState.scene3D
                                feedbackScreen.topScreen = feedbackScreen.askFeedback
                            }
                        }
                        if(!isFeedbackShown)
                            countdown.topScreen = countdown.menu
                    }
                }
            }
        }
        // extraFrames is 180, so the menu is forced at 240 ticks; the ad branch leaves topScreen
        // unchanged.
        if(frames >= durationFrames + extraFrames){
            countdown.topScreen = countdown.menu
        }
        super.dispatchBackPressed()
    }

    override fun layout() {
        // Resetting the counter restarts both the fade and the ad or feedback decision.
        frames = 0
    }

    override fun onExit() {
        scene3D.renderer.application.logger.log("TMP", "nextFragment= ShowAds")
    }
}
