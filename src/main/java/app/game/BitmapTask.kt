/*
 * A callable that, each time it is invoked, submits a sprite-factory bitmap render to the
 * application's cache-store executor and returns the pending result.
 */
package app.game

import android.graphics.Bitmap

import graphics.SpriteFactory
import tasks.BitmapRenderTask

import java.util.concurrent.Future

class BitmapTask(val factory: SpriteFactory, val width: Int, val height: Int): () -> Future<Bitmap?> {
	override fun invoke(): Future<Bitmap?> {
		val a = (factory.renderer as BaseRenderer).application
		return a.cacheStore.executor.submit(BitmapRenderTask(factory, width, height)) as Future<Bitmap?>
	}
}
