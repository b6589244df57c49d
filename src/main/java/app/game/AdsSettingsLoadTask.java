/*
 * Coroutine body for an AdController: each run logs a start line, then passes the controller's
 * application scope and a new ImageSettingsLoadTask for the same controller to a helper call. Any
 * Throwable from that call is printed and swallowed, so the body always ends with Unit.
 */
package app.game;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Starts loading the image settings on the ad manager's coroutine scope
public final class AdsSettingsLoadTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
  public final app.game.AdController controller;

  public AdsSettingsLoadTask(app.game.AdController controller, Continuation continuation) {
    super(2, continuation);
    this.controller = controller;
  }

  @Override
  public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
    AdsSettingsLoadTask task = new AdsSettingsLoadTask(controller, continuation);
    return task;
  }

  @Override
  public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
    return ((AdsSettingsLoadTask)create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // This sits outside the try block, so a failed resume result is rethrown rather than printed.
    ResultKt.throwOnFailure(obj);
    try {
      System.out.println("MySETTINGS start load my ads");
      l8.f0_2.u(controller.application.scope, null, new ImageSettingsLoadTask(controller, null), 3);
    } catch (Throwable th) {
      th.printStackTrace();
    }
    return Unit.INSTANCE;
  }
}
