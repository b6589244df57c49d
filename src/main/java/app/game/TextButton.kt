/*
 * Text label in a level-select row, centred a quarter of the header width right of the middle.
 */
package app.game

import graphics.SpriteFactory

class TextButton(
	val screen: LevelSelectGroup,
	text: String,
	val controlType: ControlScheme
): Sprite(screen.screen, screen.screen.interface3D.renderer) {
	init {
		this.addVisibleTexture(SpriteFactory.createTextTexture(screen.screen.interface3D.renderer.sceneBuilder, text, 0, 0, 62))
	}

	override final fun layout() {
		val header = screen.screen.header
		scaleX = header.scaleX * 0.3f
		centerX = header.scaleX * 0.25f + 0.5f

		val cellHeight = screen.totalHeight/screen.levelButtons.size
		scaleY = cellHeight
		// Example: total height 0.6, top 0.5 and 3 buttons give a cell of 0.2, so index 1 is
		// centred at 0.1 + 0.2 + 0.2 = 0.5.
		centerY = (cellHeight/2 + (screen.top - screen.totalHeight/2)) + cellHeight * screen.levelButtons.indexOf(this)

		super.layout()
	}

}
