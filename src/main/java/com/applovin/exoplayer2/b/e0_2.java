/*
 * Captures a selector and three objects so that run can later dispatch to one of 29 static
 * callbacks spread across several packages. The fields b, c and d are stored as Object and cast in
 * each branch to the types that branch expects. Whoever builds the Runnable must therefore pair
 * the selector with matching argument types. Selectors 0 through 27 have explicit cases, and any
 * other value goes to the default branch.
 */
package com.applovin.exoplayer2.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.ab;
import com.inmobi.media.b6_2;
import com.inmobi.media.cb;
import com.inmobi.media.f2_2;
import com.inmobi.media.h2_2;
import com.inmobi.media.m8_2;
import com.inmobi.media.u6_2;
import com.inmobi.media.u8_2;
import com.inmobi.media.yc;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.operation.load.LoadOperationState;
import com.unity3d.services.core.properties.SdkProperties;
import com.unity3d.services.core.webview.WebView;

import java.util.List;

import org.json.JSONObject;

import t4.i3_2;

// Runs the callback chosen by a with the captured owner and two arguments.
public final class e0_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    public e0_2(final Object owner, final Object first, final Object second, final int kind) {
        this.a = kind;
        this.b = owner;
        this.c = first;
        this.d = second;
    }

    @Override
    public final void run() {
        // A wrong pairing surfaces as ClassCastException only when run executes, not when the
        // Runnable is constructed.
        switch (this.a) {
            case 0: {
                g_2.a_2.g((g_2.a_2)this.b, (com.applovin.exoplayer2.v_2)this.c, (com.applovin.exoplayer2.c.h_2)this.d);
                return;
            }
            case 1: {
                com.applovin.exoplayer2.d.g_2.a_2.e((com.applovin.exoplayer2.d.g_2.a_2)this.b, (com.applovin.exoplayer2.d.g_2)this.c, (Exception)this.d);
                return;
            }
            case 2: {
                com.applovin.exoplayer2.h.q_2.a_2.d((com.applovin.exoplayer2.h.q_2.a_2)this.b, (com.applovin.exoplayer2.h.q_2)this.c, (com.applovin.exoplayer2.h.m_2)this.d);
                return;
            }
            case 3: {
                com.applovin.exoplayer2.m.n_2.a_2.d((com.applovin.exoplayer2.m.n_2.a_2)this.b, (com.applovin.exoplayer2.v_2)this.c, (com.applovin.exoplayer2.c.h_2)this.d);
                return;
            }
            case 4: {
                // The called method lives on adview d_2 while b is a network i_2, so the owner
                // slot does not always match the callee's class.
                com.applovin.impl.adview.d_2.b((com.applovin.impl.sdk.network.i_2)this.b, (AppLovinPostbackListener)this.c, (com.applovin.impl.sdk.n_2)this.d);
                return;
            }
            case 5: {
                com.applovin.impl.mediation.d.b_2.a((com.applovin.impl.mediation.d.b_2)this.b, (com.applovin.impl.mediation.b.h_2)this.c, (com.applovin.impl.mediation.b.g_2.a_2)this.d);
                return;
            }
            case 6: {
                com.applovin.impl.privacy.a.c_2.a((com.applovin.impl.privacy.a.c_2)this.b, (Activity)this.c, (com.applovin.impl.privacy.a.c_2.a_2)this.d);
                return;
            }
            case 7: {
                com.applovin.impl.privacy.a.i_2.c((com.applovin.impl.privacy.a.i_2)this.b, (com.applovin.impl.privacy.a.e_2)this.c, (Activity)this.d);
                return;
            }
            case 8: {
                // Cases 8 and 10 pass a Runnable through as d, for the callee to receive alongside
                // the string or ad object.
                com.applovin.impl.sdk.a.b_2.e((com.applovin.impl.sdk.a.b_2)this.b, (String)this.c, (Runnable)this.d);
                return;
            }
            case 9: {
                com.applovin.impl.sdk.a.b_2.a((com.applovin.impl.sdk.a.b_2)this.b, (View)this.c, (List)this.d);
                return;
            }
            case 10: {
                com.applovin.impl.sdk.b.b_2.e((com.applovin.impl.sdk.b.b_2)this.b, (com.applovin.impl.sdk.ad.e_2)this.c, (Runnable)this.d);
                return;
            }
            case 11: {
                com.applovin.impl.sdk.network.f_2.f((com.applovin.impl.sdk.network.f_2)this.b, (com.applovin.impl.sdk.network.h_2)this.c, (AppLovinPostbackListener)this.d);
                return;
            }
            case 12: {
                // Cases 12 and 13 call the same l_2 class with different layouts. Case 12 puts n_2
                // first with a Bitmap, while case 13 puts a String first and n_2 second, both with
                // the ImageView last.
                com.applovin.impl.sdk.utils.l_2.d((com.applovin.impl.sdk.n_2)this.b, (Bitmap)this.c, (ImageView)this.d);
                return;
            }
            case 13: {
                com.applovin.impl.sdk.utils.l_2.f((String)this.b, (com.applovin.impl.sdk.n_2)this.c, (ImageView)this.d);
                return;
            }
            case 14: {
                final Object owner = this.b;
                // Here b holds a listener rather than an owning object, followed by a String and
                // the ad.
                com.applovin.impl.sdk.utils.m_2.y((MaxAdReviewListener)owner, (String)this.c, (MaxAd)this.d);
                return;
            }
            case 15: {
                LoadOperationState.b((LoadOperationState)this.b, (UnityAds.UnityAdsLoadError)this.c, (String)this.d);
                return;
            }
            case 16: {
                // As in case 14, b is a listener, passed with an error value and a String.
                SdkProperties.a((IUnityAdsInitializationListener)this.b, (UnityAds.UnityAdsInitializationError)this.c, (String)this.d);
                return;
            }
            case 17: {
                final Object webView = this.b;
                WebView.a((WebView)webView, (String)this.c, (ValueCallback)this.d);
                return;
            }
            case 18: {
                com.vungle.ads.internal.downloader.l_2.a((com.vungle.ads.internal.downloader.l_2)this.b, (com.vungle.ads.internal.downloader.n_2)this.c, (com.vungle.ads.internal.downloader.i_2)this.d);
                return;
            }
            case 19: {
                // b here is a downloader n_2, not the load e_2 class whose static b is called.
                com.vungle.ads.internal.load.e_2.b((com.vungle.ads.internal.downloader.n_2)this.b, (com.vungle.ads.internal.load.h_2)this.c, (com.vungle.ads.internal.downloader.d_2)this.d);
                return;
            }
            case 20: {
                // Cases 20 and 21 call different methods of load i_2 on the same j_2 owner. Case
                // 20 passes a Throwable then i3_2, and case 21 passes i3_2 then a network j_2.
                com.vungle.ads.internal.load.i_2.a((com.vungle.ads.internal.load.j_2)this.b, (Throwable)this.c, (i3_2)this.d);
                return;
            }
            case 21: {
                com.vungle.ads.internal.load.i_2.b((com.vungle.ads.internal.load.j_2)this.b, (i3_2)this.c, (com.vungle.ads.internal.network.j_2)this.d);
                return;
            }
            case 22: {
                com.inmobi.ads.controllers.a_2.a((com.inmobi.ads.controllers.a_2)this.b, (s5.a_2)this.c, (s5.b_2)this.d);
                return;
            }
            case 23: {
                // b is a controllers a_2 while the call is made on e_2, which also travels as c.
                com.inmobi.ads.controllers.e_2.s((com.inmobi.ads.controllers.a_2)this.b, (com.inmobi.ads.controllers.e_2)this.c, (InMobiAdRequestStatus)this.d);
                return;
            }
            case 24: {
                com.inmobi.media.ab.a((ab)this.b, (u6_2)this.c, (JSONObject)this.d);
                return;
            }
            case 25: {
                b6_2.a((b6_2)this.b, (cb)this.c, (Context)this.d);
                return;
            }
            case 26: {
                // b is cast to f2_2, and the static a of the nested h2_2.b_2 is called with c cast
                // to that same nested type.
                com.inmobi.media.h2_2.b_2.a((f2_2)this.b, (h2_2.b_2)this.c, (Handler)this.d);
                return;
            }
            case 27: {
                m8_2.a((m8_2)this.b, (u8_2)this.c, (ViewGroup)this.d);
                return;
            }
            default: {
                // Reached by any selector outside 0 to 27, negatives included. Casting a null c or
                // d succeeds, so nulls are passed on unchanged.
                yc.b((InMobiUnifiedIdInterface)this.b, (JSONObject)this.c, (Error)this.d);
            }
        }
    }
}
