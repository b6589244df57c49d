/*
 * Keeps per-level medal, name and number sprites only for the rows inside the scroll window.
 * updatePages releases the sprites that fall outside the window, creates the missing ones and lays
 * out the rest. Touches inside the owner's scroll area change scrollOffset and mark the owner
 * active, but the window moves only on the next updatePages call.
 */
package app.game

import android.graphics.PointF
import android.util.SparseArray

class LevelScroller(
	val owner: RateController,
	val loadedLevelRates: List<*>
): TouchListener {

	/**
	 * Row step in scroll units: 0.1 on wide screens and 0.05 otherwise. updatePages computes it
	 * again each time.
	 */
	var scrollSpeed = if(owner.config.interface3D.renderer.widthRatio > 1f) 0.1f else 0.05f
	var maxIndex = 10
	var scrollOffset = -1f
	val medalSprites = SparseArray<MedalSprite>()
	val nameButtons = SparseArray<NameEntryButton>()
	val numberSprites = SparseArray<NumberSprite>()
	init {
		owner.config.touchListeners.add(this)
		updatePages()
	}
	@Synchronized
	fun updatePages() {
		scrollSpeed = if(owner.config.interface3D.renderer.widthRatio > 1f) 0.1f else 0.05f
		// Example: a scroll area of height 0.5 at step 0.1 fits 5 rows, so 12 levels give maxIndex
		// 7.
		val visiblePages = ((owner.scrollArea?.scaleY ?: 0f) / scrollSpeed).toInt()
		maxIndex = (owner.config.levels?.size ?: 0) - visiblePages
		// The start is rounded almost up, so offset 2.1 gives 3, and the initial -1 clamps to 0.
		// The end is capped at 20.
		val from = (maxOf(0f, scrollOffset) + 0.95f).toInt()
		val to = minOf(20, (scrollOffset + visiblePages - 1).toInt())
		// Goes backward so that removing an entry does not shift entries not yet visited.
		for(i in nameButtons.size() - 1 downTo 0) {
			if(nameButtons.keyAt(i) < from || nameButtons.keyAt(i) > to) {
				nameButtons.valueAt(i).release()
				nameButtons.remove(nameButtons.keyAt(i))
			}
		}
		for(i in medalSprites.size() - 1 downTo 0) {
			if(medalSprites.keyAt(i) < from || medalSprites.keyAt(i) > to) {
				medalSprites.valueAt(i).release()
				medalSprites.remove(medalSprites.keyAt(i))
			}
		}
		for(i in numberSprites.size() - 1 downTo 0) {
			if(numberSprites.keyAt(i) < from || numberSprites.keyAt(i) > to) {
				numberSprites.valueAt(i).release()
				numberSprites.remove(numberSprites.keyAt(i))
			}
		}
		if(from <= to) {
			for(i in from..to) {
				// Window indices past the end of the rates list get no sprites.
				if(i >= 0 && i < loadedLevelRates.size) {
					if(medalSprites.get(i) == null) {
						medalSprites.put(i, MedalSprite(this, owner.config.interface3D.renderer, i))
					}
					if(nameButtons.get(i) == null) {
						nameButtons.put(i, NameEntryButton(this, owner.config.interface3D.renderer, i))
					}
					if(numberSprites.get(i) == null) {
						numberSprites.put(i, NumberSprite(this, owner.config.interface3D.renderer, i))
					}
				}
			}
		}
		for(i in 0 until nameButtons.size()) {
			nameButtons.valueAt(i).layout()
		}
		for(i in 0 until medalSprites.size()) {
			medalSprites.valueAt(i).layout()
		}
		for(i in 0 until numberSprites.size()) {
			numberSprites.valueAt(i).layout()
		}
	}
	override fun onTouch(x: Float, y: Float, p: PointF, clickCount: Long) {
		if(owner.scrollArea?.hitTest(p.x, p.y) == true) {
			owner.active = true
			// The drag delta is divided by the row step and the result is clamped from 0 up to
			// maxIndex.
			scrollOffset = minOf(maxOf(0f, scrollOffset - y/scrollSpeed), maxIndex.toFloat())
		}
	}
}
