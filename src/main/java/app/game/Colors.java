/*
 * Shared color constants. WHITE is opaque white as RGBA floats.
 */
package app.game;

import java.util.Random;
import org.jetbrains.annotations.NotNull;

public abstract class Colors {
   @NotNull
   public static final float[] WHITE = new float[]{1.0F, 1.0F, 1.0F, 1.0F};

   static {
      new Random();
   }
}
