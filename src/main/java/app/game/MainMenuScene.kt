/*
 * Main menu scene that builds its buttons on creation. Back returns to the menu screen, and a back
 * press within one second of the last layout also closes the activity.
 */
package app.game

class MainMenuScene(interface3D: ScreenController) : BaseControlScene(interface3D) {

	val backButton = MenuButton2(this, 5)
	val tryNewGameButton: MenuButton2
	/**
	 * Only kind 3 is kept in a field, because kind 4's layout measures from it.
	 */
	init {
		MenuButton2(this, 4)
		tryNewGameButton = MenuButton2(this, 3)
		MenuButton2(this, 0)
		MenuButton2(this, 1)
		MenuButton2(this, 2)
	}
	var lastClickTime = 0L
	var lastBackTime = 0L

	override fun onBackPressed() {
		if(System.currentTimeMillis() - lastBackTime < 1000) {
			interface3D.topScreen = interface3D.menu
			val a = interface3D.application.activity
			a?.apply {
				gameApp().logger.log("MainActivity closeApp()")
				finish()
			}
		} else {
			interface3D.topScreen = interface3D.menu
		}
	}

	override fun onExit() {
		interface3D.renderer.application.logger.logWithTag("TMP", "nextFragment= ExitApp")
	}

	override final fun layout() {
		// This is the time that onBackPressed measures its one-second close window from.
		lastBackTime = System.currentTimeMillis()
	}
}
