/*
 * Coroutine body that builds an AdLoader from the stored application and hands it back as the
 * result, with no suspension point.
 */
package app.game;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdLoaderCreator extends SuspendLambda implements Function2 {
   public AdLoaderCreator(GameApplication application, Continuation completion) {
      super(2, completion);
      this.application = application;
   }

   @NotNull
   public final Continuation create(@Nullable Object value, @NotNull Continuation completion) {
      // A new copy for each start keeps the completion separate for every run. The value is not
      // used.
      AdLoaderCreator continuation = new AdLoaderCreator(this.application, completion);
      return (Continuation)continuation;
   }

   public final Object invoke(Object o1, Object o2) {
      return ((AdLoaderCreator)this.create(o1, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
   }

   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
     // A failed resumed result is rethrown here, so no loader is made in that case.
     ResultKt.throwOnFailure(result);
      return new AdLoader(this.application);
   }

   public final GameApplication application;
}
