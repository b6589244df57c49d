package asd.kids_games.many_bridges;

import java.util.concurrent.Future;

/**
 * One ad network as AdsControl drives it: load() marks it ready, show() shows an interstitial, and
 * the activity's lifecycle is passed on.
 */
public abstract class Ads {
    public boolean isReady;
    public int loads;
    public String adName;

    /**
     * Loading is asynchronous and its Boolean comes back through the Future. The hooks below do
     * nothing unless a network overrides them.
     */
    public abstract Future<Boolean> load();

    public abstract boolean show();

    /**
     * This returns false unless a network overrides it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void setPersonized(boolean personalized) {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
