/*
 * Robolectric tests of the interstitial ad flow. Before each test a Host starts the activity,
 * waits until the menu screen shows, and waits until the ad controller's first load has finished
 * with a fill. Some tests end a level as the game does. Others replace the controller's networks
 * with Network objects whose fill and show results are fixed. Together they check the loading
 * order by priority, the minimum delay between ads, which screen follows a show or a failed show,
 * and the one-time feedback and rating flow.
 */
package asd.kids_games.many_bridges;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Host host;
    private AdsControl adsControl;
    private Interface3D ui;

    /** The settings' download goes to a closed local port, not to the fixed addresses. */
    @BeforeClass
    public static void noFixedServers() {
        // These JDK networking properties stay set for every test in the class until proxyOff
        // clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    @AfterClass
    public static void proxyOff() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void start() throws Exception {
        // A new Host for each test; close in the After method ends it.
        host = new Host();
        adsControl = host.activity.getAdsControl();
        ui = host.renderer.interface3D;
        // The wait results are asserted, so a timeout fails here rather than letting later steps
        // run on the wrong screen.
        assertTrue(host.untilScreen(ui.menu, 1000));
        assertTrue(host.until(() -> adsControl.adsLoader != null, 300));
        // get blocks until the first load ends; true means a network filled, which later tests
        // rely on for ADMOB being ready.
        assertTrue((Boolean) adsControl.adsLoader.get());
    }

    @After
    public void close() {
        host.close();
    }

    /** An ad network that fills or not on load and shows or fails, counting its shows. */
    static class Network extends Ads {
        /**
         * fills becomes isReady after each load; shows is what show returns.
         */
        final boolean fills, shows;
        int shown;

        Network(String name, boolean fills, boolean shows) {
            adName = name;
            this.fills = fills;
            this.shows = shows;
        }

        @Override
        public Future<Boolean> load() {
            // The inherited counter the controller checks against AdsControl.MaxLoads.
            loads++;
            isReady = fills;
            // The task is run at once, so the returned Future is already done and get does not
            // block.
            FutureTask<Boolean> done = new FutureTask<>(() -> isReady);
            done.run();
            return done;
        }

        @Override
        public boolean show() {
            shown++;
            // A shown ad is used up until the next load.
            isReady = false;
            return shows;
        }
    }

    /** What LevelAbstract does when a level ends, then the frames until ShowAds leaves. */
    private void endLevel() {
        host.activity.showADS();
        assertTrue(host.untilScreen(ui.showAds, 5));
        assertTrue(host.until(() -> ui.myFragment != ui.showAds, 60));
    }

    @Test
    public void aLostLevelShowsTheLoadedAdAndReturnsToTheMenu() {
        // The tap at screen fractions 0.5, 0.4 starts a level, after which levelAbstract is a
        // Level.
        host.tap(0.5f, 0.4f);
        Level level = (Level) host.activity.levelAbstract;
        Level.Pregrada first = level.allPregradi.valueAt(0);
        Level.Girl girl = (Level.Girl) level.gameHero;
        // The girl is placed at the first entry of allPregradi, x from its value and y one less
        // than its key, so the level ends with no play input.
        girl.X = (int) first.x;
        girl.x = first.x;
        girl.y = level.allPregradi.keyAt(0) - 1;
        assertTrue(host.untilScreen(ui.showAds, 100));
        // ended is read after the ad screen appears, so lastAdTime at or after it proves the ad
        // was shown for this ending.
        long ended = System.currentTimeMillis();
        assertTrue(host.untilScreen(ui.menu, 150));
        assertTrue(adsControl.lastAdTime >= ended);
        assertTrue(ShadowLog.getLogsForTag("mylog").stream()
                .anyMatch(l -> l.msg.contains("AD Control" + adsControl.ads.get(AdsControl.ADMOB).adName)));
    }

    @Test
    public void aReadyNetworkIsShownOnlyOnceTheDelaySinceTheLastAdHasPassed() {
        // With delay D, the first value leaves D - 1000 ms elapsed, too soon; the second leaves D
        // + 1 ms, enough, but only while ADMOB is ready.
        adsControl.lastAdTime = System.currentTimeMillis() - host.activity.getAdsDelay_ms() + 1000;
        assertFalse(adsControl.canShowInterstitialAd());
        adsControl.lastAdTime = System.currentTimeMillis() - host.activity.getAdsDelay_ms() - 1;
        assertTrue(adsControl.canShowInterstitialAd());
        adsControl.ads.get(AdsControl.ADMOB).isReady = false;
        assertFalse(adsControl.canShowInterstitialAd());
    }

    @Test
    public void loadingGoesDownThePriorityUntilANetworkFillsAndSkipsSpentOnes() throws Exception {
        Network noFill = new Network("noFill", false, true), spent = new Network("spent", true, true),
                fills = new Network("fills", true, true);
        // At MaxLoads already, spent must be skipped, so its count stays unchanged.
        spent.loads = AdsControl.MaxLoads;
        adsControl.ads.clear();
        // Keys 0, 3 and 10 give the order: noFill is tried and fails, spent is skipped, fills is
        // loaded once and succeeds.
        adsControl.ads.put(0, noFill);
        adsControl.ads.put(3, spent);
        adsControl.ads.put(10, fills);
        adsControl.adsLoader = null;
        adsControl.loadNext();
        assertTrue((Boolean) adsControl.adsLoader.get());
        assertEquals(1, noFill.loads);
        assertEquals(AdsControl.MaxLoads, spent.loads);
        assertEquals(1, fills.loads);

        // With adPriority emptied no network is tried, so the loader reports false.
        adsControl.adPriority.clear();
        adsControl.adsLoader = null;
        adsControl.loadNext();
        assertFalse((Boolean) adsControl.adsLoader.get());
    }

    @Test
    public void onlyTheFirstReadyNetworkIsShownAndAFailedShowReturnsToTheMenu() {
        Network fails = new Network("fails", true, false), next = new Network("next", true, true);
        adsControl.ads.clear();
        adsControl.ads.put(3, fails);
        adsControl.ads.put(10, next);
        // Both are loaded directly so both are ready before showAD runs.
        fails.load();
        next.load();
        ui.setMyFragment(ui.showAds);
        host.tick();
        adsControl.showAD();
        assertEquals(1, fails.shown);
        assertEquals(0, next.shown);
        assertTrue(adsControl.lastAdTime > 0);
        // nextFragment, not myFragment: the failed show only queues the switch to the menu.
        assertEquals(ui.menu, ui.nextFragment);
    }

    @Test
    public void withNoAdReadyFeedbackIsAskedOnceAndOnlyFromLevelFive() {
        // With no ad ready, the ending takes the feedback path instead.
        adsControl.ads.get(AdsControl.ADMOB).isReady = false;
        // Below level five no feedback is asked and the flag stays unset.
        Storage.setInt("levelId", host.activity, 4);
        endLevel();
        assertEquals(ui.menu, ui.myFragment);
        assertFalse(Storage.getboolean("feedback", host.activity));

        Storage.setInt("levelId", host.activity, 5);
        endLevel();
        assertEquals(ui.askFeedback, ui.myFragment);
        assertTrue(Storage.getboolean("feedback", host.activity));
        // Asking for feedback also sets lastAdTime.
        assertTrue(System.currentTimeMillis() - adsControl.lastAdTime < 5000);
        host.back();
        assertEquals(ui.menu, ui.myFragment);

        // The feedback flag is now set, so this ending returns to the menu.
        endLevel();
        assertEquals(ui.menu, ui.myFragment);
    }

    @Test
    public void rateOpensTheStoreAppWhenPresentElseTheWebPageThenTheMenu() {
        ui.setMyFragment(ui.askFeedback);
        host.tick();
        // With no store app registered, rating opens the web page and the screen stays.
        host.tap(0.5f, 0.3f);
        Intent web = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=asd.kids_games.many_bridges", web.getData().toString());
        assertEquals(ui.askFeedback, ui.myFragment);

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        // Registering a ResolveInfo makes the market intent resolvable, so the store app is
        // chosen.
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=asd.kids_games.many_bridges")), store);
        host.ticks(70);
        host.tap(0.75f, 0.6f);
        Intent market = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("market://details?id=asd.kids_games.many_bridges", market.getData().toString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());
        // One more frame lets the switch to the menu take effect.
        host.tick();
        assertEquals(ui.menu, ui.myFragment);
    }
}
