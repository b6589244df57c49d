/*
 * Coroutine body that constructs a SettingsStore for the stored application and returns it as the
 * coroutine's result.
 */
package app.game;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsStoreCreator extends SuspendLambda implements Function2 {
   public SettingsStoreCreator(@NotNull GameApplication application, Continuation completion) {
      super(2, completion);
      this.application = application;
   }

   @NotNull
   public final Continuation create(@Nullable Object value, @NotNull Continuation completion) {
      // A new copy for each start, tied to the given completion. The value argument has no effect.
      SettingsStoreCreator continuation = new SettingsStoreCreator(this.application, completion);
      return (Continuation)continuation;
   }

   public final Object invoke(Object o1, Object o2) {
      // The second argument must be a Continuation. The copy's body then runs right away with
      // Unit.
      return ((SettingsStoreCreator)this.create(o1, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
   }

   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
     ResultKt.throwOnFailure(result);
      return new SettingsStore( this.application);
   }

   public final GameApplication application;
}
