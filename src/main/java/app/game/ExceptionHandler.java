/*
 * Coroutine exception handler that prints each uncaught coroutine exception and passes it to the
 * application's logger.
 */
package app.game;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import org.jetbrains.annotations.NotNull;

public final class ExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
   public ExceptionHandler(@NotNull GameApplication application) {
      // Registering under CoroutineExceptionHandler.Key is what lets a coroutine context look this
      // element up as its handler.
      super((CoroutineContext.Key)CoroutineExceptionHandler.Key);
      this.application = application;
   }

   public final void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
      exception.printStackTrace();
      Logger logger = this.application.getLogger();
      Logger.logException(logger, exception);
   }

   public final GameApplication application;
}
