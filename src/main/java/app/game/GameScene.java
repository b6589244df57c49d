/*
 * Sprite subclass whose onClick does nothing; construction passes straight to Sprite.
 */
package app.game;

public final class GameScene extends Sprite {
  @Override
  public final void onClick() {
  }

  public GameScene(BaseControlScene scene, BaseRenderer renderer) {
    super(scene, renderer);
  }
}
