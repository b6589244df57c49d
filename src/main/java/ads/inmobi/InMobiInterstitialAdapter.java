/*
 * Starts an InMobi interstitial load for a Google mediation request. The constructor passes
 * everything to the base class. loadAd builds an extras bundle from the configuration, pushes it
 * onto the interstitial held by the holder, sets the keywords and calls load.
 */
package ads.inmobi;

import holders.ExtrasHolder;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.inmobi.ads.InMobiInterstitial;

import java.util.HashMap;

import mediation.AdLoader;
import mediation.AdPresenter;

import adapters.InterstitialAdapterBase;

import helpers.MatrixUtil;

public final class InMobiInterstitialAdapter extends InterstitialAdapterBase {

    public InMobiInterstitialAdapter(
            MediationInterstitialAdConfiguration configuration,
            MediationAdLoadCallback callback,
            AdLoader loader,
            AdPresenter presenter
    ) {
        super(configuration, callback, loader, presenter);
    }

    @Override
    public final void loadAd(ExtrasHolder holder) {
        MediationAdConfiguration cfg = this.configuration;
        // The ExtrasHolder type appears in two roles here: bundle.extras is the map, while
        // holder.extras is the InMobiInterstitial ad object itself.
        ExtrasHolder bundle = MatrixUtil.createExtras(cfg.getContext(), "c_admob", cfg.getMediationExtras());
        ((InMobiInterstitial) holder.extras).setExtras((HashMap) bundle.extras);
        InMobiInterstitial ad = (InMobiInterstitial) holder.extras;
        // Both setters run before load() so that the request carries them.
        ad.setKeywords("");
        ad.load();
    }
}
