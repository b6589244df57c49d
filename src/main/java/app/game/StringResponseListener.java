/*
 * Success callback for a string request. It prints the response and resumes the waiting
 * continuation with it as the result.
 */
package app.game;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuation;

public final class StringResponseListener implements l2.h_2 {
   public final int kind;
   public final Continuation continuation;

   @Override
   public final void b(Object o) {
      String response = (String) o;
      String message = l8.f2_2.q("Network_Log answer Get ", response);
      System.out.println((Object)message);
      // The string itself becomes the suspended caller's value.
      this.continuation.resumeWith(response);
   }

   public StringResponseListener(CancellableContinuation continuation, int kind) {
      this.kind = kind;
      this.continuation = continuation;
   }
}
