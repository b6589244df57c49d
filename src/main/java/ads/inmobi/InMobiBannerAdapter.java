/*
 * Starts an InMobi banner load for a Google mediation request. The constructor passes the
 * configuration, callback, loader and presenter to the base class. loadAd then builds an extras
 * bundle from the configuration's context and mediation extras, attaches it to the holder's
 * banner, sets the keywords and calls load.
 */
package ads.inmobi;

import holders.ExtrasHolder;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.inmobi.ads.InMobiBanner;

import java.util.HashMap;

import mediation.AdLoader;
import mediation.AdPresenter;
import mediation.BannerAdHolder;

import adapters.BannerAdapterBase;

import helpers.MatrixUtil;

public final class InMobiBannerAdapter extends BannerAdapterBase {

    public InMobiBannerAdapter(
            MediationBannerAdConfiguration configuration,
            MediationAdLoadCallback callback,
            AdLoader loader,
            AdPresenter presenter
    ) {
        super(configuration, callback, loader, presenter);
    }

    @Override
    public final void loadAd(BannerAdHolder holder) {
        MediationAdConfiguration cfg = this.configuration;
        // The "c_admob" tag, the context and the mediation extras go to MatrixUtil.createExtras,
        // and its extras field is cast to a raw HashMap for setExtras.
        ExtrasHolder bundle = MatrixUtil.createExtras(cfg.getContext(), "c_admob", cfg.getMediationExtras());
        InMobiBanner banner = holder.banner;
        banner.setExtras((HashMap) bundle.extras);
        // Extras and keywords are applied before load() so that the request starts with them
        // already in place.
        banner.setKeywords("");
        banner.load();
    }
}
