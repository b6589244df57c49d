package app.game;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Coroutine body that builds a ScreenController from the stored renderer and that renderer's
 * application, returning it as the result.
 */
public final class ScreenControllerCreator extends SuspendLambda implements Function2 {
   public ScreenControllerCreator(BaseRenderer renderer, Continuation completion) {
      super(2, completion);
      this.renderer = renderer;
   }

   @NotNull
   public final Continuation create(@Nullable Object value, @NotNull Continuation completion) {
      // Creates a new instance for each start with the same renderer and the given completion. The
      // value is not used.
      ScreenControllerCreator continuation = new ScreenControllerCreator(this.renderer, completion);
      return (Continuation)continuation;
   }

   public final Object invoke(Object o1, Object o2) {
      return ((ScreenControllerCreator)this.create(o1, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
   }

   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
     ResultKt.throwOnFailure(result);
      // The stored renderer is typed as BaseRenderer but must be a GameRenderer here, or the cast
      // throws ClassCastException.
      return new ScreenController((GameRenderer)this.renderer, this.renderer.application);
   }

   public final BaseRenderer renderer;
}
