/*
 * Coroutine body that reads the application's current ad loader and its scheduler's current and
 * loaded names. When both are set and equal it only logs. Otherwise, when a current name exists,
 * it requests name plus .jpg through AdManager.loadAd, passing the scheduler callback as a
 * PromoTask.
 */
package app.game;

import assets.AssetLoader;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Loads the current settings image unless it is already the loaded one
public final class ImageSettingsLoadTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

  public final AdController owner;

  public ImageSettingsLoadTask(AdController adController, Continuation continuation) {
    super(2, continuation);
    this.owner = adController;
  }

  @Override
  public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
    return new ImageSettingsLoadTask(owner, continuation);
  }

  @Override
  public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
    return ((ImageSettingsLoadTask)create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    ResultKt.throwOnFailure(obj);

    AdLoader loader = owner.application.getCurrentAd();
    AssetLoader scheduler = loader.scheduler;
    String currentName = (String) scheduler.currentName;
    // A null loadedName counts as not loaded, so a set current name is loaded again.
    if (currentName != null && scheduler.loadedName != null && currentName.equals((String) scheduler.loadedName)) {
      System.out.println("MySETTINGS alredy loaded");
      return Unit.INSTANCE;
    }

    // currentName is read again from the scheduler; when it is null nothing is loaded.
    String name = (String) loader.scheduler.currentName;
    if (name != null) {
      // A current name of banner becomes banner.jpg.
      String zipName = name + ".jpg";
      String str = l8.f2_2.q("MySETTINGS start  load ", zipName);
      System.out.println(str);
      AdManager.loadAd(owner.application, zipName, (PromoTask) loader.scheduler.callback, false, 12);
    }
    return Unit.INSTANCE;
  }
}
