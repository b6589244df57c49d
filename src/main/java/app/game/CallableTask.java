/*
 * Coroutine body that calls a stored Callable and returns its value as the coroutine result.
 * Anything thrown, checked or not, reaches the caller unwrapped.
 */
package app.game;

import java.util.concurrent.Callable;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CallableTask extends SuspendLambda implements Function2 {
   public CallableTask(TaskCallable callable, Continuation $completion) {
      super(2, $completion);
      this.callable = callable;
   }

   @NotNull
   public final Continuation create(@Nullable Object value, @NotNull Continuation completion) {
      // The cast holds because the constructor only accepts a TaskCallable.
      CallableTask continuation = new CallableTask((TaskCallable) this.callable, completion);
      return (Continuation)continuation;
   }

   public final Object invoke(Object o1, Object o2) {
      return ((CallableTask)this.create(o1, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
   }

   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
      try {
         // A failed resumed result is thrown here and caught below like any other error, so the
         // callable is not run.
         ResultKt.throwOnFailure(result);
         return this.callable.call();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions from call() unchanged.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked, erased cast lets a checked throwable pass without a throws clause on
      // invokeSuspend.
      throw (T) thrown;
   }

   public final Callable callable;
}
