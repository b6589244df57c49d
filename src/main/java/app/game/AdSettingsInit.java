/*
 * Coroutine body that resets ad setup for the loader's application and starts loading the ad
 * settings file. It arms a TimeoutGuard and a deadline on the current ad record, gets an
 * AdController through an AdControllerTask, and replaces the ad priority list with a fixed order.
 * It then adds one primary and one secondary host and calls GameApplication.loadAd for
 * ad_settings.txt with a MultiTaskRunnable callback. It never suspends and returns Unit.
 */
package app.game;

import asd.kids_games.many_bridges.GameApplicationSDK16;
import app.ads.TimeoutGuard;
import app.bridge.MultiTaskRunnable;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdSettingsInit extends SuspendLambda implements Function2 {

   public AdSettingsInit(@NotNull AdLoader loader, Continuation $completion) {
      super(2, $completion);
      this.loader = loader;
   }
   public final AdLoader loader;


   @NotNull
   public final Continuation create(@Nullable Object value, @NotNull Continuation completion) {
      AdSettingsInit continuation = new AdSettingsInit(this.loader, completion);
      return (Continuation)continuation;
   }

   public final Object invoke(Object o1, Object o2) {
      return ((AdSettingsInit)this.create(o1, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
   }

   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
      ResultKt.throwOnFailure(result);

      AdLoader adLoader = this.loader;
      GameApplication application = adLoader.getMyApplication();
      // The cast requires the application to be a GameApplicationSDK16. Otherwise
      // ClassCastException is thrown before any state changes.
      GameApplicationSDK16 gsdk = (GameApplicationSDK16)application;

      new TimeoutGuard(gsdk.getCurrentAd());
      // The deadline is 20000 ms past the current wall-clock time, which is 20 seconds from now.
      gsdk.getCurrentAd().timeoutAt = System.currentTimeMillis() + 20000L;

      AdControllerTask task = new AdControllerTask(adLoader.getMyApplication(), null);
      AdController ad = (AdController) l8.f0_2.z(EmptyCoroutineContext.INSTANCE, task);

      String s = "set defoults ADPriority";
      GameApplication u = ad.application;

      {
         u.getLogger().getClass();

         Logger.logWithTag("MySETTINGS", s);

         // Clearing first leaves exactly four entries, 13, 12, 0 and 3 in that order, however
         // often this runs.
         u.getCurrentAd().adPriority.clear();
         u.getCurrentAd().adPriority.add(13);
         u.getCurrentAd().adPriority.add(12);
         u.getCurrentAd().adPriority.add(0);
         u.getCurrentAd().adPriority.add(3);
      }

      u.getAdSettings().primaryHosts.add("ads.example");
      u.getAdSettings().secondaryHosts.add("ads.example");

      MultiTaskRunnable onUpdate = new MultiTaskRunnable(ad, 7);

      GameApplication.loadAd(ad.application, "ad_settings.txt", onUpdate, true, 8);

      return Unit.INSTANCE;
   }
}
