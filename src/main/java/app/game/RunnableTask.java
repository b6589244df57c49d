/*
 * Wraps a Runnable as a coroutine body so it can run on a coroutine scope; the body never
 * suspends, calls run once and completes with Unit.
 */
package app.game;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RunnableTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
  public final Runnable task;

  public RunnableTask(Runnable runnable, Continuation continuation) {
    super(2, continuation);
    this.task = runnable;
  }

  @Override
  public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
    // Every copy shares the same Runnable instance, so repeated launches run the same object.
    return (Continuation) new RunnableTask(task, continuation);
  }

  @Override
  public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
    return ((RunnableTask) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    ResultKt.throwOnFailure(obj);
    // Exceptions from run are not caught and propagate to the coroutine.
    this.task.run();
    return Unit.INSTANCE;
  }
}
