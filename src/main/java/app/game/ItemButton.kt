/*
 * Mode icon in a level-select row. It shows the on texture when its scheme equals the
 * application's mode and the off texture otherwise. It is sized from the header and stacked by its
 * index.
 */
package app.game

class ItemButton(
	val screen: LevelSelectGroup,
	val controlType: ControlScheme
): Sprite(screen.screen, screen.screen.interface3D.renderer) {
	init {
		addVisibleTexture(screen.offIcon)
	}


	override final fun layout() {
		(layers[0] as TextureSprite).texture = if(controlType == screen.screen.interface3D.application.mode) screen.screen.onIcon  else screen.offIcon
		scaleX = screen.screen.header.scaleX * 0.15f
		centerX = 0.5f

		val cellHeight = screen.totalHeight/screen.levelButtons.size
		scaleY = cellHeight
		centerY = (cellHeight/2 + (screen.top - screen.totalHeight/2)) + cellHeight * screen.extraButtons.indexOf(this)

		super.layout()
	}

}
