/*
 * Coroutine body that builds a GameScene from the stored application and returns it as the result,
 * without suspending.
 */
package app.game;

import asd.kids_games.many_bridges.GameApplicationSDK16;
import app.bridge.scene.GameScene;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GameSceneCreator extends SuspendLambda implements Function2 {
   public GameSceneCreator(GameApplication application, Continuation $completion) {
      super(2, $completion);
      this.application = application;
   }

   @NotNull
   public final Continuation create(@Nullable Object value, @NotNull Continuation completion) {
      // A new instance for each start, bound to the given completion. The value is ignored.
      GameSceneCreator continuation = new GameSceneCreator(this.application, completion);
      return (Continuation)continuation;
   }

   public final Object invoke(Object o1, Object o2) {
      return ((GameSceneCreator)this.create(o1, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
   }

   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
     ResultKt.throwOnFailure(result);
      // The application must be a GameApplicationSDK16. Any other GameApplication makes this cast
      // throw ClassCastException before a scene is built.
      GameApplicationSDK16 gsdk = (GameApplicationSDK16)this.application;
      return new GameScene(gsdk);
   }

   public final GameApplication application;
}
