/*
 * Runs the game's Android application object: it starts background startup jobs, hands out the
 * shared game services, and tracks when loading is finished. Startup jobs are lazy `async` tasks
 * on a shared thread pool. `onCreate` starts them and then launches `loadAll`, which awaits them
 * in a fixed order and feeds progress to the loading screen. Each service getter blocks its caller
 * until the logger from `versionInit` is ready, then walks a chain of objects reached from it. The
 * class also tries several ways of opening a wallpaper picker, one after another, and saves which
 * step it reached.
 */
package app.game

import android.app.Application
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import app.bridge.MultiTaskRunnable
import app.bridge.scene.GameScene
import app.bridge.scene.Level
import asd.kids_games.many_bridges.GameActivity
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

abstract class GameApplication : Application() {
    var loadingDone: Boolean = false
    var wallpaperStage = 0
    var activity: GameActivity? = null
    var mode: ControlScheme? = null
    val scope = ExceptionHandler(this)
    /**
     * The pool size is the larger of 16 and four times the core count, so 2 cores give 16 threads
     * and 8 cores give 32; SupervisorJob keeps one failed job from cancelling its siblings.
     */
    val ioScope = CoroutineScope(Executors.newFixedThreadPool(
        Math.max(16,Runtime.getRuntime().availableProcessors() * 4)).asCoroutineDispatcher() + SupervisorJob() + scope)
    val uiScope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher() + SupervisorJob() + scope)

    init {
        CoroutineScope(Dispatchers.Main + SupervisorJob()+scope)
    }

    /**
     * Lazy jobs do not run until `start()` or `await()` is called; `onCreate` starts them before
     * anything awaits them.
     */
    var versionInit = ioScope.async(start = CoroutineStart.LAZY) {
        VersionInitializer(this@GameApplication).run()
    }
    var stateE: Int = 1
    var stateF: Int = 1
    var stateG: Int = 1
    var currentMode: ControlScheme = ControlScheme.swipes
    var cachedScene: Level? = null
    val debugLog: Boolean = true
    val cache: HashMap<Any,Any> = HashMap()
    var wallpaperConfig: AudioController? = null
    var timeoutMillis: Int = 30* 1000
    val lock: Any = Any()
    var settingsLoad = ioScope.async(start = CoroutineStart.LAZY) {
        GameApplication::curAdCoroutine.invoke(this@GameApplication)
    }
    var controlsLoad = ioScope.async(start = CoroutineStart.LAZY) {
        GameApplication::currencyManagerCoroutine.invoke(this@GameApplication)
    }
    var adSettingsLoad = ioScope.async(start = CoroutineStart.LAZY) {
        GameApplication::moneyController.invoke(this@GameApplication)
    }
    var databaseLoad = ioScope.async(start = CoroutineStart.LAZY) {
        GameApplication::assetLoader.invoke(this@GameApplication)
    }
    var fontsLoad = ioScope.async(start = CoroutineStart.LAZY) {
        GameApplication::adsManager.invoke(this@GameApplication)
    }
    val texturesLoad = ioScope.async(start = CoroutineStart.LAZY) {
        GameApplication::themes.invoke(this@GameApplication)
    }
    /**
     * This job has no LAZY start, so it begins running when the application object is constructed,
     * before `onCreate`.
     */
    val firstScreenLoad = ioScope.async {
        GameApplication::lastOpenedTheme.invoke(this@GameApplication)
    }
    val soundsLoad = ioScope.async(start = CoroutineStart.LAZY) {
        GameApplication::currencyPresets.invoke(this@GameApplication)
    }
    val billingLoad = ioScope.async(start = CoroutineStart.LAZY){
        GameApplication::themePricePersistence.invoke(this@GameApplication)
    }
    val adsConfigLoad = ioScope.async(start = CoroutineStart.LAZY){
        GameApplication::adsConfig.invoke(this@GameApplication)
    }
    val progressLoad = ioScope.async(start = CoroutineStart.LAZY){
        GameApplication::settings.invoke(this@GameApplication)
    }
    val wallpaperLoad = ioScope.async(start = CoroutineStart.LAZY){
        GameApplication::themeDb.invoke(this@GameApplication)
    }
    val startNanos: Long = System.nanoTime()
    /**
     * Each of these getters calls `runBlocking`, so the calling thread waits until `versionInit`
     * and the rest of the chain resolve.
     */
    val currentAd: AdLoader get()  = runBlocking {  getCurrentAd() }
    /**
     * The result is the level count minus the bonus count, floored at zero: 30 and 12 give 18,
     * while 20 and 25 give 0.
     */
    val availableSlots: Int get() {
        val progress = this.progress
        return Math.max(0, progress.totalLevels - progress.totalBonuses)
    }
    val saveData: BitmapCache get()  = runBlocking {  getSaveData() }
    val progress: LevelProgressTracker get()  = runBlocking {  getProgress() }
    /**
     * Under `lock`, the level is rebuilt only when none is cached or its seed differs from the
     * saved level. `setLevel` must assign `cachedScene`, or the `!!` below throws.
     */
    val level: Level get() {
        synchronized(lock) {
            if (cachedScene == null || cachedScene?.seed != settings.savedLevel) {
                setLevel(settings.savedLevel)
            }
        }
        return cachedScene!!
    }
    abstract fun setLevel(id: Int)
    val settings: LevelProgress get()  = runBlocking {  getSettings() }
    /**
     * If no "login" value is stored, this gives an empty string, so callers never see null.
     */
    val loginName: String get() = prefs.getValue("login") ?: ""
    val audio: AudioController  get() = runBlocking {  getAudio() }
    val logger: Logger2 get()  = runBlocking {  getLogger() }
    val gameState: BaseRenderer get()  = runBlocking {  getGameState() }
    val cacheStore: TaskRunner get()  = runBlocking {  getCacheStore() }
    val adSettings: DownloadManager get() = runBlocking {  getAdSettings() }
    val billing: SoundManager get() = runBlocking {  getBilling() }
    val prefs: SettingsStore get()  = runBlocking {  getPrefs() }

    /**
     * Every service comes from the logger that `versionInit` returns. Store, ad settings, billing,
     * game state and current ad follow one chain. Prefs, audio, progress and save data follow
     * another.
     */
    suspend fun getCacheStore(): TaskRunner {
        return getLogger().getCacheStore()
    }

    suspend fun getAdSettings(): DownloadManager {
        return getCacheStore().adSettingsService()
    }

    suspend fun getBilling(): SoundManager {
        return getAdSettings().billing()
    }

    suspend fun getGameState(): BaseRenderer {
        return getBilling().gameState()
    }

    suspend fun getLogger(): Logger2 {
        return versionInit.await()
    }

    suspend fun getPrefs(): SettingsStore {
        return getLogger().getPrefs()
    }

    suspend fun getAudio(): AudioController {
        return getPrefs().audio()
    }

    protected open suspend fun getCurrentAd(): AdLoader {
        return getGameState().currentAd()
    }

    suspend fun getSettings(): LevelProgress {
        return getCacheStore().settings()
    }

    suspend fun getProgress(): LevelProgressTracker {
        return getAudio().progress()
    }

    suspend fun getSaveData(): BitmapCache {
        return getProgress().saveData()
    }

    /**
     * Waits for the startup jobs in a fixed order, then reports loading progress
     * to the loading screen until every queued job has completed.
     */
    suspend fun loadAll(){
        // The awaits below run one after another, so a slow early job holds up the later checks.
        // `gameState.sceneLoad` is only awaited once the first-screen job has finished.
        logger.log("MyApplication loadAll start control done:${cacheStore.jobs.filter { it.l() }.size}/${cacheStore.jobs.size}")
        var progress = 0f
        versionInit.await()
        logger.log("MyApplication loadAll await -1 availableProcessors=${Runtime.getRuntime().availableProcessors()}")
        controlsLoad.await()
        logger.log("MyApplication loadAll await 0 availableProcessors=${Runtime.getRuntime().availableProcessors()}")
        fontsLoad.await()
        databaseLoad.await()
        firstScreenLoad.await()
        gameState.sceneLoad.await()
        settingsLoad.await()
        logger.log("MyApplication loadAll await 1")
        soundsLoad.await()
        texturesLoad.await()
        logger.log("MyApplication loadAll await 2 ")
        billingLoad.await()
        adsConfigLoad.await()
        logger.log("MyApplication loadAll await done")
        // This snapshot of finished jobs is the baseline, so the bar counts only jobs that finish
        // from here on.
        val done = cacheStore.jobs.filter { it.l() }.size
        do {
            var size = cacheStore.jobs.filter { !it.l() }
            if (size.isEmpty()) {
                break
            }
            // The loop polls every 100 ms and stops when no unfinished job is left or the thread
            // is interrupted.
            if (Thread.currentThread().isInterrupted) break
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException){

            } catch (t: Throwable){
                t.printStackTrace()
            }
            val state = gameState.getSceneState()
            if (state.screen is LoadingState){
                logger.log("MyApplication loadAll done:${cacheStore.jobs.filter { it.l() }.size}/${cacheStore.jobs.size}")
                // With 10 jobs, 4 done at the snapshot and 7 done now, progress is (7−4)/(10−4) =
                // 0.5. The `max(1f, …)` keeps the divisor from reaching zero.
                progress = ((cacheStore.jobs.filter { it.l() }.size - done) / (Math.max(1f, cacheStore.jobs.size.toFloat() - done)))
                println("MyApplication loadAll currentProgress=$progress"+"  progress=$progress")
                (state.screen as LoadingState).loadingScreen.updateProgress(progress)
            }
        }while (true)
        // Set only after the polling loop ends, so it means every queued job was seen complete, or
        // the wait was interrupted.
        loadingDone = true
        if (debugLog) {
            val key = h5.l_2.L0(gameState.threadTasks.keys)
            if (key != null){
                val threadId = key
                gameState.postToThread(FutureTask<Unit>(CacheFlushTask(this,threadId)), threadId)
                println("preCash to thread$threadId")
            }
        }

        val state = gameState.getSceneState()
        state.topScreen = state.getMenu()
        // Logs the time since construction in seconds: 2,500,000,000 ns becomes 2500 ms and then
        // 2.5.
        logger.debug("${(System.nanoTime() - startNanos) / 1000000L / 1000f}")
        gameState.pendingDelayMs = 10_000_000_000L
    }

    /**
     * Returns at once; the download runs on the application's I/O scope from the "ad_settings/"
     * folder, and `onLoaded` is handed to `fileDownloadCoroutine`.
     */
    fun loadAd(fileName: String, onLoaded: Runnable, overwrite: Boolean = true){
        val downloadManager = adSettings.downloadManager
        val parent = downloadManager.parent
        parent.app.ioScope.launch {
            fileDownloadCoroutine("ad_settings/", fileName, parent, downloadManager, overwrite, onLoaded)
        }
    }
    /**
     * Moves a running level to Pause and returns from the tracker screen to the menu. It clears
     * the recorded frame times while holding that list's own monitor. Any failure, including the
     * cast to GameScene, is logged instead of thrown.
     */
    fun inPause(){
        try {
            if (level.state == GameState.Progress) level.state = GameState.Pause
            if (gameState.getSceneState().nextScreen === gameState.getSceneState().tracker) {
                gameState.getSceneState().topScreen = gameState.getSceneState().getMenu()
            }
            val view = (gameState as GameScene).renderer
            synchronized<Unit>(view.frameTimes){
                view.frameTimes.clear()
            }
        } catch (t:Throwable){
            t.printStackTrace()
            Logger2.logException(logger, t)
        }
    }

    /**
     * Each stage is a different way to open a wallpaper picker. A stage that throws moves to the
     * next through `nextWallpaperStage`, stage 3 always does, and stages of 4 or more run the
     * final `MultiTaskRunnable` step. When `activity` is null, nothing launches and the stage
     * stays as it is.
     */
    fun openWallpaperChooser(){
        println("Wallpaper staart $wallpaperStage")
        try {
            when(wallpaperStage){
                0->{
                    setLiveWallpaper()
                }
                1->{
                    val settingsIntent = Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                    activity?.startActivityForResult(settingsIntent, 221)
                }
                2->{
                    val settingsIntent = Intent()
                    settingsIntent.action = "com.bn.nook.CHANGE_WALLPAPER"
                    activity?.startActivityForResult(settingsIntent, 221)
                }
                3-> {
                    logger
                    nextWallpaperStage()
                }
                else->{
                    activity?.let { it.runOnUiThread(MultiTaskRunnable(it,6)) }
                }
            }
        } catch (t: Throwable){
            return nextWallpaperStage()
        }
    }
    fun setLiveWallpaper(){
        val currentPackage = packageName
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
            ComponentName(currentPackage, currentPackage + ".Wallpaper")
        )
        activity?.startActivityForResult(
            intent, 221
        )
    }
    /**
     * The new stage is saved under "WallpaperMethod" before the retry. The recursion ends when a
     * stage runs without throwing or the final branch is reached.
     */
    fun nextWallpaperStage(){
        println("Wallpaper wallpaperIntentFailed $wallpaperStage")
        wallpaperStage++
        prefs.putValue(wallpaperStage, "WallpaperMethod")
        openWallpaperChooser()
    }

    /**
     * The lazy jobs are started before `super.onCreate()`, so they already run in parallel when
     * `loadAll` begins awaiting them.
     */
    override fun onCreate(){
        println("MyApplication loadAll onCreate")
        versionInit.start()
        controlsLoad.start()
        fontsLoad.start()
        databaseLoad.start()
        settingsLoad.start()
        soundsLoad.start()
        texturesLoad.start()
        billingLoad.start()
        adsConfigLoad.start()
        progressLoad.start()
        wallpaperLoad.start()
        super.onCreate()
        ioScope.launch(scope) {
            loadAll()
        }
    }

    /**
     * Reading `logger` here blocks until `versionInit` has completed.
     */
    final override fun onTerminate() {
        logger.log("MyApplication onTerminate")
        super.onTerminate()
    }
    companion object {
        const val DEFAULT_MODE = 0
    }
}
