/*
 * Texture source whose bitmap arrives asynchronously: a factory returns a Future, and
 * loadTextureIds polls it. The first call starts the factory. Calls return null until the Future
 * is done with a bitmap, and then they upload it and return what uploadBitmap gives. A done Future
 * whose bitmap is null or recycled is replaced by a new factory call, so a lost bitmap is fetched
 * again.
 */
package app.game;

import android.graphics.Bitmap;

import sprites.SpriteFactory;
import java.util.concurrent.Future;
import kotlin.jvm.functions.Function0;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BitmapSource extends BaseTexture {
   @NotNull
   public final Function0 factory;
   @Nullable
   public Future pendingBitmap;
   /**
    * Always true here, and sent with every upload.
    */
   public final boolean recycle;

   @Override
   @Nullable
   public final int[] loadTextureIds() {
      try {
         Future pending = this.pendingBitmap;
         if (pending != null) {
            if (pending.isDone()) {
               Future done = this.pendingBitmap;
               if (done != null) {
                  Bitmap bitmap = (Bitmap) done.get();
                  // reload when the finished bitmap is missing or already recycled
                  if (bitmap == null || bitmap.isRecycled()) {
                     this.pendingBitmap = (Future) this.factory.invoke();
                  }
               } else {
                  this.pendingBitmap = (Future) this.factory.invoke();
               }
            }
         } else {
            this.pendingBitmap = (Future) this.factory.invoke();
         }
         // Read again because the code above may have replaced the Future, and the new one might
         // already be done.
         Future current = this.pendingBitmap;
         if (current != null && current.isDone()) {
            Future ready = this.pendingBitmap;
            if (ready != null) {
               Bitmap bitmap = (Bitmap) ready.get();
               if (bitmap != null) {
                  return uploadBitmap(bitmap, this.recycle);
               }
            }
         }
         return null;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions from Future.get() unchanged.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original throwable itself is thrown. The
      // return type only lets callers write throw.
      throw (T) thrown;
   }

   public BitmapSource(@NotNull SpriteFactory spriteFactory, @NotNull Function0 factory, int x, int y, int width, int height) {
      super(spriteFactory, x, y, width, height);
      this.factory = factory;
      this.recycle = true;
   }
}
