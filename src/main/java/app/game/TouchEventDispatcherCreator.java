/*
 * Coroutine body that builds a TouchEventDispatcher from the stored application and returns it as
 * the coroutine result.
 */
package app.game;

import asd.kids_games.many_bridges.GameApplicationSDK16;
import app.bridge.scene.TouchEventDispatcher;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TouchEventDispatcherCreator extends SuspendLambda implements Function2 {
   public TouchEventDispatcherCreator(GameApplication application, Continuation $completion) {
      super(2, $completion);
      this.application = application;
   }

   @NotNull
   public final Continuation create(@Nullable Object value, @NotNull Continuation completion) {
      // Each start gets a fresh instance bound to the given completion. The value argument is
      // ignored.
      TouchEventDispatcherCreator continuation = new TouchEventDispatcherCreator(this.application, completion);
      return (Continuation)continuation;
   }

   public final Object invoke(Object o1, Object o2) {
      // The second argument must be a Continuation for the cast to succeed.
      return ((TouchEventDispatcherCreator)this.create(o1, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
   }

   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
     ResultKt.throwOnFailure(result);
      // The stored application must be a GameApplicationSDK16. Any other GameApplication makes
      // this cast throw ClassCastException before the dispatcher is made.
      GameApplicationSDK16 gsdk = (GameApplicationSDK16)this.application;
      return new TouchEventDispatcher(gsdk);
   }

   public final GameApplication application;
}
