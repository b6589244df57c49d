/*
 * Network request whose result is a byte array. m records the response headers and returns the
 * body bytes together with a value derived from the response. b casts the delivered result to
 * byte[] and hands it to the listener.
 */
package app.game;

import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ByteRequest extends l2.f_2 {
   @NotNull
   public final l2.h_2 listener;
   @Nullable
   public Map responseHeaders;
   @Nullable
   public final HashMap headers;

   public ByteRequest(@NotNull String value, @NotNull l2.h_2 listener, @Nullable l2.g_2 callback) {
      super(value, callback);
      super.i = false;
      this.listener = listener;
      this.headers = null;
   }

   @Override
   public final void b(Object o) {
      byte[] bytes = (byte[]) o;
      this.listener.b(bytes);
   }

   @Override
   @Nullable
   public final Map g() {
      // Always null, since the only constructor sets it so.
      return this.headers;
   }

   @Override
   @Nullable
   public final k2.n2 m(@NotNull k2.n2 manager) {
      this.responseHeaders = (Map)manager.c;
      l2.a_2 cacheEntry = z5.e0_2.E(manager);
      return new k2.n2((byte[])manager.b, cacheEntry);
   }

}
