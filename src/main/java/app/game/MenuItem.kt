/*
 * One class covers several elements of the rating screen; kind picks the texture added in init,
 * the layout rule, and the click and submit behaviour. Kind 0 places itself from the screen aspect
 * ratio and parent.minRate. Every other kind sizes itself from parent.panel, so the panel must be
 * laid out first. Kind 1 toggles the parent's stepCount and asks the rates view to refresh. Kind 0
 * starts a background palette job on submit when no usable one exists.
 */
package app.game

import asd.kids_games.many_bridges.R
import kotlinx.coroutines.async

class MenuItem(val parent: RateController, val kind: Int) : Sprite(
    parent.config,
    parent.config.controller.renderer
) {
    override fun layout() {
        when (kind) {
            0 -> {
                // Screens wider than tall get half the width. Both branches use the same vertical
                // rule: with minRate 1, centerY = 0.5*0.85*1 + 0.75 = 1.175.
                if (parent.config.controller.renderer.getAspectRatio() > 1f) {
                    scaleX = 0.5f
                    scaleY = 0.5f
                    centerX = 0.5f
                    centerY = 0.5f * 0.85f * parent.minRate + (1 - 0.5f / 2)
                } else {
                    scaleX = 1f
                    scaleY = 0.5f
                    centerX = 0.5f
                    centerY = 0.5f * 0.85f * parent.minRate + (1 - 0.5f / 2)
                }
                super.layout()
            }
            1 -> {
                val hostLayout = parent.panel
                scaleX = 0.6f * hostLayout.scaleX
                scaleY = 0.12f * hostLayout.scaleY
                centerX = hostLayout.centerX
                // Placed near the bottom of the panel: with panel centerY 0.5 and scaleY 1,
                // centerY = 0.5 - 0.43 = 0.07.
                centerY = hostLayout.centerY - hostLayout.scaleY * 0.43f
                super.layout()
            }
            2 -> {
                val hostLayout = parent.panel
                scaleX = 0.3f * hostLayout.scaleX
                scaleY = 0.12f * hostLayout.scaleY
                // Left of the panel center by 0.2 of its width, on the same row as NameInputNode,
                // which sits 0.2 to the right at the same height.
                centerX = hostLayout.centerX - 0.2f * hostLayout.scaleX
                centerY = hostLayout.centerY - hostLayout.scaleY * 0.3f
                super.layout()
            }
            else -> {
                val hostLayout = parent.panel
                centerX = hostLayout.centerX
                // Raised by a tenth of the panel height and covering most of the panel, it acts as
                // a backdrop for the other kinds.
                centerY = 0.1f * hostLayout.scaleY + hostLayout.centerY
                scaleX = hostLayout.scaleX * 0.95f
                scaleY = hostLayout.scaleY * 0.7f
                super.layout()
            }
        }
    }


    override fun onClick() {
        when (kind) {
            1 -> {
                // Increment then mod 2 keeps stepCount alternating 0, 1, 0. Clearing
                // keyboard.shifted ends the name-editing mode that NameInputNode reads, so its
                // caret disappears on the next layout.
                parent.stepCount++
                parent.stepCount %= 2;
                parent.keyboard.shifted = false
                parent.ratesView.needsRefresh = true
            }
        }
    }


    init {
        when (kind) {
            1 -> {
                // Only kind 1 calls attach(); its label is drawn at 0.9 scale.
                attach()
                addVisibleTexture(
                    renderer.sceneBuilder.createText(
                        parent.config.controller.renderer.application.getString(R.string.gameRates)
                    ), true
                )
                (layers.last() as TextureSprite).scale = 0.9f
            }

            2 -> {
                addVisibleTexture(
                    renderer.sceneBuilder.createText(
                        parent.config.controller.renderer.application.getString(R.string.enterName)
                    ), true
                )
                (layers.last() as TextureSprite).ownMatrix =
                    floatArrayOf(1f, 1f, 0f, 1f)
            }

            3 -> {
                addTexture(
                    renderer.sceneBuilder.createImage(R.drawable.frame1)
                )

            }

            else -> {
                addTexture(parent.config.controller.ramka0)
            }
        }
    }

    override fun submit() {
        when (kind) {
            0 -> {
                val timer = this.parent.timer
                // A new job starts only when there is no timer or its l() check returns true.
                // Otherwise the existing one is kept, so repeated submits don't start duplicate
                // jobs.
                if (timer == null || timer.l()) {
                    val config = this.parent.config
                    // The Deferred is stored on parent so that later submits from any kind-0 item
                    // see it.
                    this.parent.timer = config.controller.application.ioScope.async(
                        block = PaletteLoop(this.parent, config, null)
                    )
                }
                super.submit()
            }

            else -> {
                super.submit()
            }
        }
    }
}
