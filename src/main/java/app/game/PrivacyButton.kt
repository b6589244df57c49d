/*
 * A text button, labelled with the privacy string, that opens the privacy policy page through an
 * ACTION_VIEW intent. The intent is built once per button.
 */
package app.game

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.graphics.SpriteFactory
import asd.kids_games.many_bridges.R

class PrivacyButton(private val settings: Settings) :
    GroupChildItem(
        settings,
        settings.controller.renderer,
        SpriteFactory.createText(
            settings.controller.renderer.sceneBuilder,
            settings.controller.renderer.application.getString(R.string.privacy),
            0,
            0,
            62
        )
    ) {
    val privacyIntent: Intent =
        Intent("android.intent.action.VIEW", Uri.parse("http://policy-site.example/privacy.html"))
    /**
     * Each button writes the policy address to standard output when it is created.
     */
    init {
        println("privacy policy=http://policy-site.example/privacy.html")
    }

    // Кнопка: Политика конфиденциальности
    override fun onClick() {
        val activity: Context? = settings.controller.renderer.application.activity
        // If the application has no activity, the click is ignored.
        activity?.run {
            startActivity(privacyIntent)
        }
    }
}
