/*
 * Starts an InMobi native ad load for a Google mediation request. The constructor passes the
 * configuration, callback, loader and presenter to the base class. loadAd builds an extras bundle
 * from the configuration's context and mediation extras, attaches it to the InMobiNative in the
 * holder, sets the keywords and starts the load.
 */
package ads.inmobi;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.inmobi.ads.InMobiNative;

import java.util.HashMap;

import holders.ExtrasHolder;

import mediation.AdLoader;
import mediation.AdPresenter;
import mediation.NativeAdHolder;

import adapters.NativeAdapterBase;

import helpers.MatrixUtil;

public final class InMobiNativeAdapter extends NativeAdapterBase {

    @Override
    public final void loadAd(NativeAdHolder holder) {
        MediationAdConfiguration cfg = this.configuration;
        // The "c_admob" tag goes into MatrixUtil.createExtras, and the resulting extras field is
        // cast to a raw HashMap for setExtras.
        ExtrasHolder bundle = MatrixUtil.createExtras(cfg.getContext(), "c_admob", cfg.getMediationExtras());
        ((InMobiNative) holder.nativeAd).setExtras((HashMap) bundle.extras);
        // holder.nativeAd is cast to InMobiNative each time it is used, so it must hold that type
        // or a ClassCastException follows.
        InMobiNative nativeAd = (InMobiNative) holder.nativeAd;
        nativeAd.setKeywords("");
        nativeAd.load();
    }

    public InMobiNativeAdapter(
            MediationNativeAdConfiguration configuration,
            MediationAdLoadCallback callback,
            AdLoader loader,
            AdPresenter presenter
    ) {
        super(configuration, callback, loader, presenter);
    }
}
