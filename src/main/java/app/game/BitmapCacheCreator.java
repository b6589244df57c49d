/*
 * Coroutine body that creates a BitmapCache for the stored application and returns it directly as
 * the coroutine result.
 */
package app.game;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BitmapCacheCreator extends SuspendLambda implements Function2 {
   public BitmapCacheCreator(GameApplication application, Continuation completion) {
      super(2, completion);
      this.application = application;
   }

   @NotNull
   public final Continuation create(@Nullable Object value, @NotNull Continuation completion) {
      // Copies the application into a new instance tied to the given completion. The value plays
      // no part.
      BitmapCacheCreator continuation = new BitmapCacheCreator(this.application, completion);
      return (Continuation)continuation;
   }

   public final Object invoke(Object o1, Object o2) {
      // Runs the copy's body at once with Unit, so the cache is built during this call.
      return ((BitmapCacheCreator)this.create(o1, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
   }

   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
     ResultKt.throwOnFailure(result);
      return new BitmapCache(this.application);
   }

   public final GameApplication application;
}
