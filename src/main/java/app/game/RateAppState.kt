/*
 * The scene that asks the player to rate the app. Its tap handler passes hits to the buttons kept
 * in items and to feedbackButton. openRatingPage opens the store listing, preferring the Play
 * Store app for the market intent and falling back to the web listing. lastOpenTime limits
 * launches to one every two seconds.
 */
package app.game

import android.content.ComponentName
import android.content.Intent
import android.net.Uri

class RateAppState(controller: ScreenController) : BaseControlScene(controller) {
    /**
     * Time of the last launch attempt in milliseconds; the starting value 0 lets the first request
     * through.
     */
    var lastOpenTime = 0L

    companion object {
        @JvmStatic
        fun openRatingPage(scene: RateAppState) {
            val controller = scene.controller
            // Ignore repeated requests within two seconds
            if (System.currentTimeMillis() - scene.lastOpenTime >= 2000L) {
                try {
                    // Stamped before launching, so a failed attempt still holds off the next one
                    // for two seconds.
                    scene.lastOpenTime = System.currentTimeMillis()
                    val g = controller.renderer
                    g.application.getLogger()
                    val info = g.application
                    val pkg = info.packageName

                    val intent = Intent(
                        "android.intent.action.VIEW", Uri.parse("market://details?id=$pkg")
                    )
                    val pm = info.packageManager
                    val marketAppList = pm.queryIntentActivities(intent, 0)
                    val marketApp =
                        marketAppList.firstOrNull { it.activityInfo.applicationInfo.packageName == "com.android.vending" }
                    if (marketApp == null) {
                        val webIntent = Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=$pkg")
                        )
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        info.startActivity(webIntent)
                        return
                    }
                    val name = ComponentName(
                        marketApp.activityInfo.applicationInfo.packageName,
                        marketApp.activityInfo.name
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // An explicit component sends the intent straight to the Play Store activity
                    // instead of to any other market handler.
                    intent.component = name
                    info.startActivity(intent)
                    return

                } catch (e: Throwable) {
                    val g = controller.renderer
                    Logger2.logError(g.application.getLogger(), e)
                }

            }
        }
    }

    override fun onExit() {
        controller.renderer.application.getLogger()
        Logger2.logWithTag("TMP", "nextFragment= AskFeedback")
    }

    val items: ArrayList<Any> = ArrayList()
    val feedbackButton: MenuButton = MenuButton(this, 1)

    /**
     * Hits are passed only to the buttons held in items (kinds 0 and 4) and to feedbackButton
     * (kind 1); this method forwards nothing to the kind 2 and 3 buttons built in init.
     */
    override fun handleTap(x: Float, y: Float) {
        super.handleTap(x, y)
        items.forEach {
            it as Sprite
            if (it.hitTest(x, y)) it.onClick()
        }
        if (feedbackButton.hitTest(x, y)) feedbackButton.onClick()
    }

    override fun onBackPressed() {
        controller.menu = controller.mainScene()
    }

    init {
        MenuButton(this, 2)
        MenuButton(this, 3)
        val w = MenuButton(this, 0)
        val c = MenuButton(this, 4)
        items.add(w)
        items.add(c);
    }
}
