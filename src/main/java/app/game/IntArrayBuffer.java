/*
 * Array base of type 3 whose texture IDs are produced by the wrapped node's genTextureId on every
 * load.
 */
package app.game;

import app.render.ArrayBase;

public final class IntArrayBuffer extends ArrayBase {
   @Override
   public final int[] loadTextureIds() {
      return this.source.genTextureId();
   }

   public final FramebufferNode source;


   public IntArrayBuffer(final FramebufferNode node) {
      super(3);
      this.source =  node;
   }
}
