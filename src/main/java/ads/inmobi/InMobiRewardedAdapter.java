/*
 * Starts an InMobi rewarded ad load for a Google mediation request. The rewarded ad is driven
 * through an InMobiInterstitial kept in the holder's extras field. loadAd builds an extras bundle
 * from the configuration, pushes it onto that object, sets the keywords and calls load.
 */
package ads.inmobi;

import holders.ExtrasHolder;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.inmobi.ads.InMobiInterstitial;

import java.util.HashMap;

import mediation.AdLoader;
import mediation.AdPresenter;

import adapters.RewardedAdapterBase;

import helpers.MatrixUtil;

public final class InMobiRewardedAdapter extends RewardedAdapterBase {

    @Override
    public final void loadAd(ExtrasHolder holder) {
        MediationAdConfiguration cfg = this.configuration;
        ExtrasHolder bundle = MatrixUtil.createExtras(cfg.getContext(), "c_admob", cfg.getMediationExtras());
        ((InMobiInterstitial) holder.extras).setExtras((HashMap) bundle.extras);
        // The same object as the cast above: a holder.extras that is not an InMobiInterstitial
        // fails here with a ClassCastException.
        InMobiInterstitial rewarded = (InMobiInterstitial) holder.extras;
        rewarded.setKeywords("");
        rewarded.load();
    }

    public InMobiRewardedAdapter(
            MediationRewardedAdConfiguration configuration,
            MediationAdLoadCallback callback,
            AdLoader loader,
            AdPresenter presenter
    ) {
        super(configuration, callback, loader, presenter);
    }
}
