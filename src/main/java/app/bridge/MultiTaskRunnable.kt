/*
 * Runs one small job chosen by taskType, casting payload to the type that job expects. Callers
 * pair a payload with one of the companion constants, and the pair is fixed at construction. A
 * payload of the wrong type throws ClassCastException only when run() executes. Any type code
 * outside the constants falls into the final bitmap branch. The jobs detach views, release a
 * latch, start a native ad load once, check ad entries, show a toast, launch a coroutine, notify a
 * listener or save and free a cached bitmap.
 */
package app.bridge

import android.graphics.Bitmap
import android.widget.Toast
import asd.kids_games.many_bridges.GameActivity
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.p_2
import com.ironsource.mediationsdk.utils.ErrorBuilder
import com.ironsource.xb
import d5.d_2
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch
import l8.f0_2
import v4.b_2
import w1.l_2
import app.game.AdController
import app.game.AdLoader
import app.game.CachedBitmapNode
import app.game.FramebufferNode
import app.game.LoadCoroutine
import app.game.Logger2

class MultiTaskRunnable(@JvmField val payload: Any, @JvmField val taskType: Int) : Runnable {

    companion object {

        const val CLEAR_TEST_SUITE_VIEW: Int = 0

        const val COUNT_DOWN_LATCH: Int = 1

        const val LEVEL_PLAY_NATIVE_AD: Int = 2

        const val CALLBACK: Int = 3

        const val EMPTY_TASK: Int = 4

        const val AD_LOADER: Int = 5

        const val DIALOG_SUPPLIER: Int = 6

        const val AD_CONTROLLER: Int = 7

        const val FRAMEBUFFER_NODE: Int = 8
    }

    override fun run() {
        when (taskType) {
            // Clears c's children and removes c from the container reached through a.get(), if
            // present. It then nulls c, so a repeated run skips the first removal.
            CLEAR_TEST_SUITE_VIEW -> {
                val xb = payload as xb
                xb.c?.removeAllViews()
                xb.a.get()?.container?.removeView(xb.c)
                xb.c = null
            }
            COUNT_DOWN_LATCH -> {
                payload as CountDownLatch
                payload.countDown()
            }
            LEVEL_PLAY_NATIVE_AD -> {
                val ad = payload as LevelPlayNativeAd
                // compareAndSet lets only the first run, even across threads, fetch the controller
                // and build the placement. Later runs reuse the stored d and b.
                if (ad.g.compareAndSet(false, true)) {
                    val controller = p_2.o().i()
                    ad.d = controller
                    if (controller != null) {
                        controller.a(ad)
                        ad.b = Placement(p_2.o().o(ad.a))
                    }
                }
                val loader = ad.d
                if (loader != null) {
                    loader.a(ad.b)
                } else {
                    ad.c?.onAdLoadFailed(ad, ErrorBuilder.buildInitFailedError("init() has failed", "Native Ad"))
                }
            }
            CALLBACK -> b_2.a(payload as b_2)
            // Only the cast runs here: a wrong payload throws, and otherwise nothing happens.
            EMPTY_TASK -> payload as l_2
            AD_LOADER -> {
                val adLoader = payload as AdLoader
                val owner = adLoader.owner
                val keys = adLoader.keys
                try {
                    // Keys are scanned in order and the loop returns at the first entry whose h is
                    // set, so later entries are never checked. If no entry qualifies, neither the
                    // time nor a snapshot is recorded.
                    for (i in 0 until keys.size) {
                        val entry = adLoader.entries[keys[i]]
                        if (entry != null && (entry as d_2).h != null) {
                            val ready = entry.isReady()
                            // the log call does nothing; its receiver and message are still evaluated
                            owner.logger()
                            val message: String = entry.message
                            adLoader.lastCheckTime = System.currentTimeMillis()
                            // A stats snapshot is captured only when the first qualifying entry
                            // reports not ready.
                            if (!ready) {
                                val stats = owner.session().stats()
                                stats.snapshot = stats.capture()
                            }
                            return
                        }
                    }
                } catch (e: Exception) {
                    Logger2.logError(owner.logger(), e)
                } catch (e: Error) {
                    Logger2.logError(owner.logger(), e)
                }
            }
            DIALOG_SUPPLIER -> {
                payload as GameActivity
                Toast.makeText(payload, "Sorry. Unavailable... :(", Toast.LENGTH_LONG).show()
            }
            AD_CONTROLLER -> {
                val controller = payload as AdController
                f0_2.u(controller.owner.scope, null, LoadCoroutine(controller, null), 3)
            }
            FRAMEBUFFER_NODE -> (payload as FramebufferNode).listener()
            else /* CachedBitmapNode */ -> {
                val cachedBitmapNode = payload as CachedBitmapNode
                val needsUpdate = cachedBitmapNode.needsUpdate
                val fileName = cachedBitmapNode.fileName
                // The bitmap is written to filesDir as PNG only when needsUpdate is false. The
                // quality value 100 has no effect because PNG is lossless. For example, when
                // needsUpdate is true, the file is skipped but the bitmap is still recycled below.
                if (!needsUpdate) {
                    System.out.println("TTT _bitmap save to Storage = ${fileName}")
                    FileOutputStream(File("${cachedBitmapNode.host.activity.filesDir}/${fileName}")).use {
                        cachedBitmapNode.bitmap?.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                }
                // Recycling happens in both cases, and nulling the field stops later code from
                // using the recycled bitmap.
                cachedBitmapNode.bitmap?.recycle()
                cachedBitmapNode.bitmap = null
                System.out.println("TTT _bitmap recycle = ${fileName}")
            }
        }
    }
}
