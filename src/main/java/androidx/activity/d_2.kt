/*
 * Packs many unrelated jobs into one Runnable: run switches on kind and casts target to the type
 * that job expects, so a mismatched target throws ClassCastException. The larger jobs live in
 * private helpers: refreshing Room's invalidated tables, draining a task runner, tearing down ad
 * banner views and containers, and flushing a log buffer. Some jobs schedule further work. The
 * list auto-scroll step reposts this same instance for the next animation frame, the heartbeat
 * posts a new delayed task, and container teardown posts kind 12 jobs to the UI thread.
 */
package androidx.activity

import android.database.sqlite.SQLiteException
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.room.InvalidationTracker
import androidx.work.u_2

import com.adcolony.sdk.AdColonyAdViewActivity
import com.adcolony.sdk.AdColonyInterstitialActivity

import ads.AdContainer
import ads.AdJson
import ads.AdMessage
import ads.AdVideoView
import ads.AdViewRequest
import ads.AdWebView
import ads.AdWebViewClient
import ads.AppOptions
import ads.BannerView
import ads.ControllerCallback
import ads.HeartbeatScheduler
import ads.Interstitial
import ads.Interval
import ads.LogBuffer
import ads.MessageListener
import ads.ModuleWebView
import ads.MraidWebView
import ads.PendingTask
import ads.UiThread
import ads.Zone

import async.Promise

import callbacks.ResultCallback

import compat.ViewAnimation

import concurrent.TaskRunner

import drawable.AnimatedContainer

import io.Backend

import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

import logging.TaskLogs

import org.json.JSONException

import pager.ViewPager

import reporting.ReportSession

import scroll.ListAutoScroller
import scroll.ListScrollCompat

import sdk.AdRuntime
import sdk.JsonUtil

import sqlite.SimpleSQLiteQuery

import state.ValueHolder

import timing.Debouncer

import widget.RefreshingView

import workimpl.WorkerWrapper

class d_2(
    val target: Any,
    val kind: Int
) : Runnable {
    /**
     * Ignores the passed kind and always builds the kind 3 job, which only reads the holder's
     * value.
     */
    constructor(holder: ValueHolder, kind: Int) : this(holder as Any, 3)
    /**
     * The tag is unused; this always builds the kind 25 job, which waits for the worker's result.
     */
    constructor(workerWrapper: WorkerWrapper, tag: String) : this(workerWrapper as Any, 25)

    /**
     * Holds the database close lock across the whole read, so the database cannot close mid-query;
     * each early return still unlocks in the finally block. Nothing is read unless the tracker is
     * initialized, a refresh is pending and no transaction is open. The compareAndSet consumes the
     * pending flag, so two queued refreshes for one invalidation do only one read.
     */
    private fun refreshInvalidatedTables() {
        val tracker = target as InvalidationTracker
        val closeLock = tracker.database.closeLock
        closeLock.lock()
        val invalidatedTableIds: Set<Int> = try {
            if (!tracker.ensureInitialization()) {
                return
            }
            if (!tracker.pendingRefresh.compareAndSet(true, false)) {
                return
            }
            if (tracker.database.inTransaction()) {
                return
            }
            val db = tracker.database.openHelper.writableDatabase
            // The read and the cleanup update in readInvalidatedTables commit together; if either
            // throws, the transaction ends without being marked successful.
            db.beginTransactionNonExclusive()
            val ids: Set<Int>
            try {
                ids = readInvalidatedTables()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            ids
        } catch (e: IllegalStateException) {
            emptySet()
        } catch (e: SQLiteException) {
            emptySet()
        } finally {
            closeLock.unlock()
        }
        // Observers are notified after the close lock is released, while the observer map's lock
        // is held so the map cannot change during iteration.
        if (invalidatedTableIds.isNotEmpty()) {
            synchronized(tracker.observerMap) {
                for (entry in tracker.observerMap) {
                    entry.value.notifyByTableInvalidStatus(invalidatedTableIds)
                }
            }
        }
    }

    /**
     * Keeps taking tasks until awaitTaskToRun returns null, which ends this loop and the work of
     * the thread running it.
     */
    private fun runTasks() {
        while (true) {
            val runner = target as TaskRunner
            val task = synchronized(runner) {
                runner.awaitTaskToRun()
            } ?: return
            val queue = task.queue!!
            val loggable = TaskRunner.logger.isLoggable(Level.FINE)
            val startNs: Long
            // Timing only happens when FINE logging is on; otherwise startNs stays -1 and is never
            // read.
            if (loggable) {
                startNs = System.nanoTime()
                TaskLogs.log(task, queue, "starting")
            } else {
                startNs = -1L
            }
            // A thrown task ends this loop: the failure is logged in the finally and the exception
            // propagates, so the finished log below is skipped.
            try {
                TaskRunner.runTask(runner, task)
            } catch (e: Throwable) {
                try {
                    // Hand the loop over to a fresh thread before propagating the failure
                    (runner.backend.executor as ThreadPoolExecutor).execute(this)
                    throw e
                } finally {
                    if (loggable) {
                        TaskLogs.log(
                            task,
                            queue,
                            "failed a run in " + TaskLogs.formatDuration(System.nanoTime() - startNs)
                        )
                    }
                }
            }
            if (loggable) {
                TaskLogs.log(
                    task,
                    queue,
                    "finished run in " + TaskLogs.formatDuration(System.nanoTime() - startNs)
                )
            }
        }
    }

    /**
     * Removes the banner from the ad manager's map under its lock, destroys its view and announces
     * the destruction with the session id. It then drops one banner from the listener's controller
     * and releases the controller when the count reaches zero; for example, a count of 1 becomes 0
     * and triggers release.
     */
    private fun destroyBannerView() {
        val activity = AdRuntime.activity
        if (activity is AdColonyAdViewActivity) {
            activity.e()
        }
        val manager = AdRuntime.controller().adManager()
        val bannerView = target as BannerView
        val adSessionId = bannerView.adSessionId
        synchronized(manager.adViewLock) {
            (manager.adViews as MutableMap<String, Any?>).remove(adSessionId)
        }
        manager.destroy(bannerView.viewId)
        val info = AdJson()
        JsonUtil.putString(info, "id", bannerView.adSessionId)
        AdMessage(1, "AdSession.on_ad_view_destroyed", info).send()
        val listener = bannerView.listener
        if (listener != null) {
            val controller = (listener as ControllerCallback).controller
            if (--controller.bannerCount == 0) {
                controller.release()
            }
        }
    }

    /**
     * Unregisters each listener from the message hub by pairing listenerTypes and listeners at the
     * same index, then removes child views and drops both references before tearing down the media
     * views and marking the container destroyed.
     */
    private fun destroyContainer() {
        val container = target as AdContainer
        var i = 0
        while (i < container.listeners.size) {
            val type = container.listenerTypes[i] as String
            val listener = container.listeners[i] as MessageListener
            val hub = AdRuntime.controller().messageHub()
            synchronized(hub.listeners) {
                // A type with no list in the hub is skipped by the safe call; i advances either
                // way, so the loop always ends.
                val list = hub.listeners[type] as ArrayList<Any?>?
                list?.remove(listener)
                i++
            }
        }
        container.listenerTypes.clear()
        container.listeners.clear()
        container.removeAllViews()
        container.primaryRef = null
        container.secondaryRef = null
        // Mraid web views are left alone, and module web views are removed from the controller's
        // modules and unregistered from the hub instead of being blanked. Other web views get a
        // kind 12 job on the UI thread; setting destroyed first keeps it to one post per view.
        for (webView in container.webViews.values as Collection<AdWebView>) {
            if (webView !is MraidWebView) {
                if (webView is ModuleWebView) {
                    val controller = AdRuntime.controller()
                    controller.modules.remove(webView.getModuleId())
                    val hub = controller.hub
                    hub.unregisterModule(webView.getAdcModuleId())
                    continue
                }
                if (!webView.destroyed) {
                    webView.destroyed = true
                    UiThread.post(d_2(webView, 12))
                }
            }
        }
        for (video in container.videos.values as Collection<AdVideoView>) {
            video.stop()
            video.released = true
        }
        container.videos.clear()
        container.videoIds.clear()
        container.webViews.clear()
        container.webViewIds.clear()
        container.imageViews.clear()
        container.textViews.clear()
        container.textViewIds.clear()
        container.destroyed = true
    }

    /**
     * Under the buffer's lock, sends the pending entries as one JSON string to the backend; a
     * write or JSON failure also clears them, so those entries are dropped rather than retried.
     */
    private fun flushLogs() {
        val buffer = target as LogBuffer
        synchronized(buffer) {
            try {
                if ((buffer.pending as ArrayList<*>).size > 0) {
                    val jsonString = buffer.buildJSONString(
                        buffer.session as ReportSession,
                        buffer.pending as ArrayList<*>
                    )
                    (buffer.backend as Backend).write(jsonString)
                    (buffer.pending as ArrayList<*>).clear()
                }
            } catch (e: IOException) {
                (buffer.pending as ArrayList<*>).clear()
            } catch (e: JSONException) {
                (buffer.pending as ArrayList<*>).clear()
            }
        }
    }

    /**
     * Collects the first column of every row flagged invalidated = 1, then runs the tracker's
     * cleanup statement only when something was found. A missing cleanup statement makes
     * checkNotNull throw IllegalStateException, which refreshInvalidatedTables turns into an empty
     * result.
     */
    fun readInvalidatedTables(): Set<Int> {
        val tracker = target as InvalidationTracker
        val invalidatedTableIds = buildSet {
            tracker.database.query(
                SimpleSQLiteQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;")
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        if (invalidatedTableIds.isNotEmpty()) {
            checkNotNull(tracker.cleanupStatement)
            val statement = requireNotNull(tracker.cleanupStatement)
            statement.executeUpdateDelete()
        }
        return invalidatedTableIds
    }

    override fun run() {
        when (kind) {
            // Only an IllegalStateException with exactly this message is swallowed; any other,
            // including one with a null message, is rethrown.
            0 -> try {
                ComponentActivity.`access$001`(target as ComponentActivity)
            } catch (e: IllegalStateException) {
                if (!TextUtils.equals(e.message, "Can not perform this action after onSaveInstanceState")) {
                    throw e
                }
            }

            1 -> {
                val liveData = target as LiveData<Any?>
                // Takes the pending value and resets the slot to NOT_SET under mDataLock, then
                // delivers the value with setValue outside the lock.
                val newValue = synchronized(liveData.mDataLock) {
                    val pending = liveData.mPendingData
                    liveData.mPendingData = LiveData.NOT_SET
                    pending
                }
                liveData.setValue(newValue)
            }

            2 -> refreshInvalidatedTables()
            3 -> {
                (target as ValueHolder).value
            }

            4 -> runTasks()
            5 -> {
                val container = target as AnimatedContainer
                container.animate(true)
                container.invalidateSelf()
            }

            6 -> {
                val helper = target as ListAutoScroller
                if (helper.animating) {
                    val scroller = helper.scroller
                    if (helper.needsReset) {
                        helper.needsReset = false
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        scroller.startTime = now
                        scroller.stopTime = -1L
                        scroller.deltaTime = now
                        scroller.stopValue = 0.5f
                    }
                    // Steps while no stop time is set or the current time is within stopTime +
                    // rampDown, and shouldAnimate still holds; otherwise animating is switched off
                    // and no further frame is posted.
                    if ((!(scroller.stopTime > 0L) || AnimationUtils.currentAnimationTimeMillis() <= scroller.stopTime + scroller.rampDown) && helper.shouldAnimate()) {
                        val targetView = helper.target
                        if (helper.needsCancel) {
                            helper.needsCancel = false
                            val now: Long = SystemClock.uptimeMillis()
                            val event: MotionEvent = MotionEvent.obtain(
                                now,
                                now,
                                3,
                                0.0f,
                                0.0f,
                                0
                            )
                            targetView.onTouchEvent(event)
                            event.recycle()
                        }
                        // After a reset, deltaTime holds the start time, so a zero here means that
                        // start step never ran.
                        if (scroller.deltaTime == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val eventTime: Long = AnimationUtils.currentAnimationTimeMillis()
                        val t: Float = scroller.valueAt(eventTime)
                        val dt: Long = eventTime - scroller.deltaTime
                        scroller.deltaTime = eventTime
                        // The factor 4t − 4t² peaks at t = 0.5. With t 0.5, dt 16 and
                        // targetVelocityY 0.5, the factor is 2 − 1 = 1 and scroll is (16 × 1 ×
                        // 0.5).toInt() = 8; at t 0 or 1 the step is 0.
                        val scroll: Int = (dt * (t * 4.0f + -4.0f * t * t) * scroller.targetVelocityY).toInt()
                        ListScrollCompat.scrollListBy(
                            helper.list,
                            scroll
                        )
                        // Reposts this same runnable for the next animation frame, giving one
                        // scroll step per frame until the stop condition fails.
                        ViewAnimation.postOnAnimation(
                            targetView,
                            this
                        )
                        return
                    }
                    helper.animating = false
                }
            }

            7 -> (target as Promise).resolve(null)
            8 -> {
                val controller = AdRuntime.controller()
                // Resets the controller watchdog with 15000 before sending the app options as the
                // options field of a set_options message.
                controller.watchdog.reset(15000L)
                val data = AdJson()
                JsonUtil.putObject(data, "options", (target as AppOptions).json)
                AdMessage(1, "Options.set_options", data).send()
            }

            9 -> destroyBannerView()

            10 -> {
                // The listener is called only when the current activity is not an
                // AdColonyInterstitialActivity and a listener is set.
                if (AdRuntime.activity !is AdColonyInterstitialActivity) {
                    val interstitial = target as Interstitial
                    val listener = interstitial.listener
                    if (listener != null) {
                        listener.onAdEvent(interstitial)
                    }
                }
            }

            11 -> {
                (target as () -> Any?).invoke()
            }

            12 -> {
                val webView = target as AdWebView
                webView.setWebChromeClient(null)
                // Detaches the clients, clears the cache and child views, then loads about:blank
                // so the view no longer shows ad content.
                webView.setWebViewClient(AdWebViewClient(webView, 1))
                webView.clearCache(true)
                webView.removeAllViews()
                webView.loadUrl("about:blank")
            }

            13 -> {
                (target as ModuleWebView).removeJavascriptInterface(
                    "NativeLayer"
                )
            }

            14 -> {
                val request = target as AdViewRequest
                // Reports the request as unfilled for the zone that matches its zoneId.
                request.onRequestNotFilled(Zone.forId(request.zoneId))
                if (!AdRuntime.hasContext()) {
                    com.bytedance.sdk.openadsdk.l.k_2.r(
                        "RequestNotFilled called for AdView due to a missing context. ",
                        0,
                        0,
                        true
                    )
                }
            }

            15 -> destroyContainer()

            16 -> {
                MraidWebView.release(target as MraidWebView)
            }

            17 -> {
                (target as ReportSession).flush()
            }

            18 -> flushLogs()

            19 -> {
                val event = AdJson()
                JsonUtil.putString(event, "type", "open_hook")
                JsonUtil.putString(event, "message", target as String)
                AdMessage(0, "CustomMessage.controller_send", event).send()
            }

            20 -> {
                // Sends a heartbeat on every run but schedules the next run only while the runtime
                // is configured; the new task is stored in scheduler.task and posted after
                // interval.millis().
                AdMessage("AdColony.heartbeat", 1).send()
                val scheduler = target as HeartbeatScheduler
                if (AdRuntime.isConfigured()) {
                    val interval = Interval(AdRuntime.controller().heartbeatSettings)
                    val task = PendingTask(4, scheduler, interval)
                    scheduler.task = task
                    UiThread.postDelayed(task, interval.millis())
                }
            }

            21 -> {
                val view = target as RefreshingView
                view.pendingRefresh = null
                view.drawableStateChanged()
            }

            22 -> {
                val menuView = (target as Toolbar).mMenuView
                if (menuView != null) {
                    val presenter = menuView.mPresenter
                    if (presenter != null) {
                        presenter.showOverflowMenu()
                    }
                }
            }

            23 -> {
                val pager = target as ViewPager
                pager.setScrollState(0)
                pager.populate()
            }

            24 -> {
                (target as ResultCallback).onResult(null)
            }

            25 -> {
                val workerWrapper = target as WorkerWrapper
                try {
                    // get() blocks until the worker's future completes. A non-null result is
                    // stored on the wrapper, while cancellation, interruption or failure leaves
                    // result unchanged, and onWorkFinished runs in every case.
                    val listenableWorker = workerWrapper.futureResult.get() as u_2?
                    if (listenableWorker == null) {
                        androidx.work.w_2.a()
                    } else {
                        androidx.work.w_2.a()
                        listenableWorker.toString()
                        workerWrapper.result = listenableWorker
                    }
                } catch (e: CancellationException) {
                    androidx.work.w_2.a()
                } catch (e: InterruptedException) {
                    androidx.work.w_2.a()
                } catch (e: ExecutionException) {
                    androidx.work.w_2.a()
                } finally {
                    workerWrapper.onWorkFinished()
                }
            }

            else -> {
                val debouncer = target as Debouncer
                debouncer.lastTime = 0L
                debouncer.scheduled = false
            }
        }
    }
}
