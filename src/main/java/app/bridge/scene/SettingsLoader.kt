/*
 * Adds privacy and wallpaper buttons to the settings UI; the instances are not kept, so any effect
 * comes from their constructors.
 */
package app.bridge.scene

import app.game.PrivacyButton
import app.game.WallpaperButton
import asd.kids_games.many_bridges.GameApplicationSDK16

class SettingsLoader(private val sdk: GameApplicationSDK16) {
    fun load() {
        PrivacyButton(sdk.gameState.ui().settings)
        WallpaperButton(sdk.gameState.ui().settings)
    }
}
