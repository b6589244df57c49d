/*
 * Adapts one target object to many callback interfaces: each override casts target to the type
 * that callback needs and forwards its arguments there. An instance must therefore be built with a
 * target matching the callback it is registered for, or the cast throws ClassCastException. The
 * kind field is read only by releaseOutputBuffer, where 2 selects the static helper and any other
 * value calls the method on the target directly.
 */
package app.bridge.scene

import android.content.Context
import android.view.Display
import android.view.View
import app.anr.AnrListener
import app.game.Logger2
import app.reports.AnrReport
import asd.kids_games.many_bridges.GameApplicationSDK16
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnSuccessListener

class CallbackHolder(val target: Any, val kind: Int) :
    AnrListener,
    com.applovin.exoplayer2.e.a.d,
    com.applovin.exoplayer2.c.i.a,
    com.applovin.exoplayer2.m.m.b.a,
    com.applovin.impl.privacy.a.c.a,
    com.vungle.ads.internal.e0,
    OnSuccessListener<AppSetIdInfo>,
    OnUserEarnedRewardListener,
    d1.c {

    /**
     * The no-argument form fixes target to d9.b.d and kind to 9.
     */
    constructor() : this(target = d9.b.d, kind = 9)

    // --- AnrListener ---
    override fun report(report: AnrReport) {
        // Logs the ANR report through the application's logger, so target must be the application.
        val gameApp = target as GameApplicationSDK16
        Logger2.logException(gameApp.logger, report)
    }

    // --- d1.c ---
    override fun c(configuration: d1.b): d1.d {
        val context = target as Context
        val cb = configuration.c
        val name = configuration.b
        // A null or empty name fails fast with IllegalArgumentException before e1.g is called.
        if (name == null || name.length == 0) {
             throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString())
        }
        return e1.g(context, name, cb, true, true)
    }

    // --- com.applovin.exoplayer2.e.a.d ---
    override fun timeUsToTargetTime(timeUs: Long): Long {
        // The time value is converted entirely by the target's an method; no arithmetic happens
        // here.
        return (target as com.applovin.exoplayer2.e.p).an(timeUs)
    }

    // --- com.applovin.exoplayer2.c.i.a ---
    override fun releaseOutputBuffer(buffer: com.applovin.exoplayer2.c.i) {
        when (kind) {
            2 -> com.applovin.exoplayer2.i.c.a(target as com.applovin.exoplayer2.i.c, buffer as com.applovin.exoplayer2.i.k)
            else -> (target as com.applovin.exoplayer2.i.d).releaseOutputBuffer(buffer as com.applovin.exoplayer2.i.k)
        }
    }

    // --- com.applovin.exoplayer2.m.m.b.a ---
    override fun onDefaultDisplayChanged(display: Display) {
        // The new display and the target both go to a static helper rather than to a method on the
        // target.
        com.applovin.exoplayer2.m.m.a(target as com.applovin.exoplayer2.m.m, display)
    }

    // --- com.applovin.impl.privacy.a.c.a ---
    override fun onFlowCompleted(flow: com.applovin.impl.privacy.a.a) {
        com.applovin.impl.privacy.a.c.e(target as com.applovin.impl.privacy.a.c, flow)
    }

    // --- com.vungle.ads.internal.e0 ---
    override fun onImpression(view: View) {
        com.vungle.ads.z.a(target as com.vungle.ads.z, view)
    }

    // --- onSuccess (com.google.android.gms.tasks.OnSuccessListener) ---
    override fun onSuccess(info: AppSetIdInfo) {
        // The app set ID result is forwarded with the target to a static helper.
        com.vungle.ads.internal.platform.b.b(target as com.vungle.ads.internal.platform.b, info)
    }

    // --- onUserEarnedReward (com.google.android.gms.ads.OnUserEarnedRewardListener) ---
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        com.zenvovel.ads.rewarded.modules.a.a(target as com.zenvovel.ads.rewarded.modules.a, rewardItem)
    }
}
