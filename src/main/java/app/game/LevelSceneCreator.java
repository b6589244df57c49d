/*
 * Coroutine body that reads the game state from the renderer's application and returns a new
 * LevelScene built on it.
 */
package app.game;

import asd.kids_games.many_bridges.GameApplicationSDK16;
import app.bridge.scene.LevelScene;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LevelSceneCreator extends SuspendLambda implements Function2 {
   public LevelSceneCreator(BaseRenderer renderer, Continuation $completion) {
      super(2, $completion);
      this.renderer = renderer;
   }

   @NotNull
   public final Continuation create(@Nullable Object value, @NotNull Continuation completion) {
      // A fresh instance for each start keeps the same renderer and binds the given completion.
      // The value is ignored.
      LevelSceneCreator continuation = new LevelSceneCreator(this.renderer, completion);
      return (Continuation)continuation;
   }

   public final Object invoke(Object o1, Object o2) {
      return ((LevelSceneCreator)this.create(o1, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
   }

   @Nullable
   public final Object invokeSuspend(@NotNull Object result) {
     ResultKt.throwOnFailure(result);
      // The renderer's application must be a GameApplicationSDK16, otherwise this cast throws. The
      // game state is read when the body runs, not at construction.
      GameApplicationSDK16 gsdk = (GameApplicationSDK16)this.renderer.application;
      return new LevelScene(gsdk.getGameState());
   }

   public final BaseRenderer renderer;
}
