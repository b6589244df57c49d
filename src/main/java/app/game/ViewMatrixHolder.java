/*
 * Holds a 16-float view matrix that getMatrix refreshes lazily, running updateAction first
 * whenever needsUpdate is set.
 */
package app.game;

import app.adcolony.TouchHandler;
import org.jetbrains.annotations.NotNull;

public final class ViewMatrixHolder {
   public boolean paused;
   public boolean needsUpdate = true;
   @NotNull
   public final CameraAttributes renderer = new CameraAttributes(this);
   @NotNull
   public final TouchHandler touchHandler = new TouchHandler(this);
   @NotNull
   public final float[] matrix = new float[16];
   @NotNull
   public final androidx.activity.a_2 updateAction = new androidx.activity.a_2(this, 5);

   @NotNull
   public final float[] getMatrix() {
      if (this.needsUpdate) {
         this.updateAction.invoke();
      }

      // The array itself is returned, so callers share it with this holder and see its later
      // updates.
      return this.matrix;
   }
}
