/*
 * Scene base holding a scale of 1, a limit of 1024 and two lists, and calling the subclass's init
 * from its constructor.
 */
package app.game;

import java.util.ArrayList;

public abstract class SceneBase {
  public float scale=1;
  public float limit=1024;
  public final ArrayList items=new ArrayList<>();
  public final ArrayList pending=new ArrayList<>();
  public SceneBase(){
    // Runs before subclass field initializers, so init sees those fields at their defaults.
    init();
  }
  public abstract void init();
}
