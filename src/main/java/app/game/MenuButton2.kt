/*
 * Main-menu sprite whose kind number picks its role: 0 exit, 1 resume, 2 ad label, 3 try-new-game
 * text, 4 a tappable area around the promoted app, 5 the promoted app's image. Construction,
 * onClick, submit and layout each branch on kind, and their else branches differ, so kind 0 gets
 * the exit setup in init while kind 5 gets the image layout. Kinds 2, 3 and 4 act only once kind 5
 * has layers, which it gains during layout when the current ad has an image.
 */
package app.game

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.Uri

import asd.kids_games.many_bridges.R

import graphics.SpriteFactory

class MenuButton2(
	val menu: MainMenuScene,
	val kind: Int
): Sprite(menu, menu.interface3D.renderer) {
	init {
		when(kind) {
			1 -> {
				menu.buttons.add(this)
				val r = menu.interface3D.renderer
				this.addTexture(r.buttonFonTexture)
				(layers[0] as TextureSprite).setColor(r.debugColor1)
				this.addTexture(r.buttonDecorTexture)
				val t = menu.interface3D.renderer.application.getString(R.string.resume)
				val s = SpriteFactory.createTextTexture(r.sceneBuilder, t, r.textureSize*2, 0, 60)
				this.addVisibleTexture(s)
				(layers.last() as TextureSprite).scale = 0.8f
				val a = floatArrayOf(0f, 1f, 0f, 0.7f)
				(layers[0] as SceneNode).color = a
				// The click animation shares the same color array that was given to the base
				// layer.
				this.animation = ClickHandler(this, a)
			}
			2 -> {
				val r = menu.interface3D.renderer
				val t = menu.interface3D.renderer.application.getString(R.string.thisIsAds)
				val s = SpriteFactory.createTextTexture(r.sceneBuilder, t, 0, Color.BLUE, 58)
				this.addVisibleTexture(s)
			}
			3 -> {
				val r = menu.interface3D.renderer
				val t = menu.interface3D.renderer.application.getString(R.string.tryNewGame)
				val s = SpriteFactory.createTextTexture(r.sceneBuilder, t, 0, 0, 62)
				this.addVisibleTexture(s)
				this.animation = AlphaAnimation(2)
			}
			4 -> {
				// Kind 4 is the tap target that opens the store page. Its area is computed in
				// layout.
				addTexture(menu.interface3D.backgroundImage)
				menu.buttons.add(this)
			}
			// Kind 5 starts with no layers. Layout fills it with the ad image.
			5 -> {}
			else -> {
				menu.buttons.add(this)
				val r = menu.interface3D.renderer
				this.addTexture(r.buttonFonTexture)
				(layers[0] as TextureSprite).setColor(r.debugColor1)
				this.addTexture(r.buttonDecorTexture)
				val t = menu.interface3D.renderer.application.getString(R.string.exit)
				val s = SpriteFactory.createTextTexture(r.sceneBuilder, t, r.textureSize * 2, 0, 60)
				this.addVisibleTexture(s)
				(layers.last() as TextureSprite).scale = 0.7f
			}
	}
	}

	private fun init() {}
	private fun cleanup() {}
	private fun reset() {}


			override fun onClick() {
		when(kind) {
			0 -> {
				// Exit: switches to the menu screen, then finishes the activity if one is
				// attached.
				menu.interface3D.topScreen = menu.interface3D.menu
				val a = menu.interface3D.application.activity
				a?.apply {
					gameApp().logger.log("MainActivity closeApp()")
					finish()
				}
			}
			1 -> {
				menu.interface3D.topScreen = menu.interface3D.menu
			}
			2 -> {

			}
			3 -> {

			}
			4 -> {
				// Taps are ignored until the ad image has been loaded into the back button.
				if(menu.backButton.layers.isNotEmpty()) {
					val screen = menu.interface3D
					// Taps within two seconds of the last accepted one are dropped, so a quick
					// double tap opens the store once.
					if((System.currentTimeMillis() - menu.lastClickTime) < 2000) {

						return
					}
					// A failure while starting the store activity is logged rather than thrown.
					try {
						menu.lastClickTime = System.currentTimeMillis()
						val r = screen.renderer
						val a = screen.application

						val context = r.application
						val app = a.currentAd
						val appToPromoute = app?.scheduler?.url
						r.application.logger.debug("My Ad click. $appToPromoute")
						// Nothing opens when the current ad has no package name.
						a.currentAd?.scheduler?.url?.let { packageName ->
								val uri = Uri.parse("market://details?id=$packageName")
								val goToMarket = Intent(Intent.ACTION_VIEW, uri)

								// prefer the Play Store app when it can handle the link
								val matches = context.packageManager.queryIntentActivities(goToMarket, 0)
								val gotMarket = matches.firstOrNull { it.activityInfo.applicationInfo.packageName == "com.android.vending" }
								if(gotMarket == null) {
									context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
								} else {
									val ai = gotMarket.activityInfo
									val playPackageName = ai.applicationInfo.packageName
									val componentName = ComponentName(playPackageName, ai.name)

									// Aims the intent at the matched store activity and starts it
									// in a new task.
									goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
									goToMarket.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
									goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
									goToMarket.component = componentName
									context.startActivity(goToMarket)
								}
						}

					} catch (e: Throwable) {
						screen.renderer.application.logger.logException(e)
					}
				}
			}
			5 -> {

			}
		}
	}
	/**
	 * Labels 2 and 3 submit the back button along with themselves, and only once it has layers.
	 */
	override fun submit() {
		when(kind) {
			2 -> {
				if(menu.backButton.layers.isNotEmpty()) {
					menu.backButton.submit()
					super.submit()
				}
			}
			3 -> {
				if(menu.backButton.layers.isNotEmpty()) {
					menu.backButton.submit()
					super.submit()
				}
			}
			else -> super.submit()
		}
	}

			override fun layout() {
		when(kind) {
			0 -> {
				// A width ratio above 1 uses square 0.2 buttons near the top. Otherwise the
				// buttons are wide, 0.5 by 0.1.
				if (menu.interface3D.renderer.widthRatio > 1f) {
					this.scaleX = 0.2f
					this.scaleY = 0.2f
					// Kind 0 sits left of centre and kind 1 right of it. With scaleX 0.2 their
					// centres are 0.4 and 0.6.
					this.centerX = 0.5f - scaleX / 2f
					this.centerY = 0.85f
				} else {
					this.scaleX = 0.5f
					this.scaleY = 0.1f
					this.centerX = 0.5f - scaleX / 2f
					this.centerY = 0.7f
				}
				// With no ad image, both buttons move to the vertical middle.
				if (menu.backButton.layers.isEmpty()) {
					this.centerY = 0.5f
				}
				super.layout()
			}
			1 -> {
				if (menu.interface3D.renderer.widthRatio > 1f) {
					this.scaleX = 0.2f
					this.scaleY = 0.2f
					this.centerX = 0.5f + scaleX / 2f
					this.centerY = 0.85f
				} else {
					this.scaleX = 0.5f
					this.scaleY = 0.1f
					this.centerX = 0.5f + scaleX / 2f
					this.centerY = 0.7f
				}
				if (menu.backButton.layers.isEmpty()) {
					this.centerY = 0.5f
				}
				super.layout()
			}
			2 -> {
				if (menu.backButton.layers.isNotEmpty()) {
					val b = menu.backButton
					// A fifth-size badge, offset from the ad image's centre by -0.3 of its width
					// and +0.4 of its height.
					this.centerX = b.centerX - b.scaleX * 0.3f
					this.centerY = b.centerY + b.scaleY * 0.4f
					this.scaleX = b.scaleX * 0.2f
					this.scaleY = b.scaleY * 0.2f
					super.layout()
				}
			}
			3 -> {
				if (menu.backButton.layers.isNotEmpty()) {
					if (menu.interface3D.renderer.widthRatio > 1f) {
						this.centerX = 0.5f
						this.centerY = 0.2f
						this.scaleX = 0.25f
						this.scaleY = 0.1f
					} else {
						this.centerX = 0.5f
						this.centerY = 0.3f
						this.scaleX = 0.4f
						this.scaleY = 0.05f
					}
					super.layout()
				}
			}
			4 -> {
				if (menu.backButton.layers.isNotEmpty()) {
					val b = menu.backButton
					this.scaleX = b.scaleX
					val mv = menu.tryNewGameButton
					// fills the space between the bottom of the "try new game" button and the ad panel
					val bottom = mv.centerY - mv.scaleY * 0.5f
					// Portrait example: the ad has centre 0.47 and height 0.25, and the
					// try-new-game bottom is 0.275. That gives a height of 0.345 and a centre of
					// 0.4475, so the area's top edge sits 0.6 of the ad's height past the ad's
					// centre.
					this.scaleY = b.scaleY * 0.6f + b.centerY - bottom
					this.centerX = 0.5f
					this.centerY = scaleY / 2f + bottom
					super.layout()
				}
			}
			else -> {
				val screen = menu.interface3D
				val app = screen.application.currentAd
				app?.let { ad ->
					ad.scheduler?.let { scheduler ->
						scheduler.url?.let { packageName ->
							scheduler.image?.let {
								// The ad bitmap is loaded only once and its texture is cached
								// under its string form. The menu is then laid out again so the
								// sprites waiting on the back button's layers take their places.
								if(layers.isEmpty()) {
									screen.application.currentAd?.scheduler?.image?.let { image ->
										val texture = BitmapTexture(renderer.sceneBuilder, image)
										renderer.sceneBuilder.textureCache.put(texture.toString(), texture)
										this.addVisibleTexture(texture)
										menu.dispatchLayout()
									}
								}
								if(screen.renderer.widthRatio > 1f) {
									this.centerX = 0.5f
									this.centerY = 0.5f
									this.scaleX = 0.3f
									this.scaleY = 0.4f
								} else {
									this.centerX = 0.5f
									this.centerY = 0.47f
									this.scaleX = 0.5f
									this.scaleY = 0.25f
								}
								super.layout()
							}
						} ?: run {
							val lo = scheduler.owner.application.logger
							lo.logWithTag("AD_Control", "appToPromoute=" + scheduler.url +"   image=" + scheduler.image)
						}
					}
				}
			}
		}
	}
}
