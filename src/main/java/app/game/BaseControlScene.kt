/*
 * Base for menu scenes that holds thread-safe sprite and listener lists and passes input and
 * layout to them. A tap goes to the first button whose hit test passes, a touch goes to every
 * listener, and layout and back-press walk the controls list.
 */
package app.game

import android.graphics.PointF

import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseControlScene(
    val interface3D: ScreenController
): TouchListener {

	val controls = CopyOnWriteArrayList<Sprite>()
	val buttons = CopyOnWriteArrayList<Sprite>()
	val panels = CopyOnWriteArrayList<Sprite>()
	val touchListeners = CopyOnWriteArrayList<TouchListener>()


	open fun handleTap(x: Float, y: Float) {
		for(b in buttons) {
			val r = b.hitTest(x, y)
			if(r) {
				b.onClick()
				// Stops at the first hit, so overlapping buttons fire only once.
				break
			}
		}
	}

	open fun dispatchLayout() {
		for(c in controls) {
			c.layout()
		}
	}
	open fun onResume() {}
	open fun layout() {}

	override final fun onTouch(x: Float, y: Float, p: PointF, clickCount: Long) {
		for(c in touchListeners) {
			c.onTouch(x, y, p, clickCount)
		}
	}

	open fun dispatchBackPressed() {
		for(c in controls) {
			c.submit()
		}
	}

	open fun onBackPressed() {}


	abstract fun onExit()
}
