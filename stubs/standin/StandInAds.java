// Stand-in for an ad network SDK (the interstitial network GameActivity.addADS puts under
// AdsControl.ADMOB). No SDK can be had here and no real ad is shown: load() has an ad at once and
// marks the network ready; show() uses the loaded ad up and answers true, or false when none is
// loaded or it has expired. A loaded ad expires after the system property standin.adLifetimeMs
// (an hour when not given), as networks' loaded interstitials do.
package standin;

import asd.kids_games.many_bridges.Ads;
import asd.kids_games.many_bridges.MyLog;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class StandInAds extends Ads {
    private static final String TAG = "StandInAds";
    private final long lifetimeMs = Long.getLong("standin.adLifetimeMs", 60 * 60 * 1000L);
    private long loadedAt;

    public StandInAds() {
        adName = TAG;
    }

    @Override
    public Future<Boolean> load() {
        FutureTask<Boolean> loading = new FutureTask<>(() -> {
            loads++;
            loadedAt = System.currentTimeMillis();
            isReady = true;
            MyLog.d(TAG, "load " + loads + ": ready");
            return isReady;
        });
        loading.run();
        return loading;
    }

    @Override
    public boolean show() {
        boolean shown = isReady && System.currentTimeMillis() - loadedAt < lifetimeMs;
        isReady = false;
        MyLog.d(TAG, shown ? "show: the ad is shown (no real ad)" : "show: failed, no ad loaded or it expired");
        return shown;
    }
}
