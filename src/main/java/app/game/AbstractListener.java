/*
 * Abstract base for objects that react to press, release and move events, each given a shader
 * program and an index, with enabled, visible and state fields.
 */
package app.game;

import app.render.ArrayBase;

public abstract class AbstractListener extends ArrayBase {
   public abstract void onPress( ShaderProgram program,  int index);
   public abstract void onRelease( ShaderProgram program,  int index);
   public abstract void onMove( ShaderProgram program,  int index);



   public boolean enabled;
   public boolean visible;
   public int state;

   public AbstractListener(final int type) {
      super(type);

   }
}
