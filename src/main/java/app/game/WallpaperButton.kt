/*
 * Menu item labeled with the wallpaper string; activating it asks the application to open the
 * wallpaper chooser.
 */
package app.game

import asd.kids_games.many_bridges.R

internal class WallpaperButton(val screen: SettingsScreen) : GroupChildItem(
    father = screen,
    renderer = screen.scene3D.renderer,
    texture = screen.scene3D.renderer.sceneBuilder.sprite(
        screen.scene3D.renderer.application.getString(R.string.wallpaper)
    )
) {
    override fun onActivate() {
        screen.scene3D.application.openWallpaperChooser()
    }
}
