/*
 * Computes a symmetric projection box from the camera's sizeX, scaled by scaleX horizontally and
 * scaleY vertically, then writes an orthographic or perspective matrix into the camera's array
 * using its near and far planes, and clears the camera's dirty flag.
 */
package app.game;

import android.opengl.Matrix;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Rebuilds the camera's projection matrix, flipping the vertical bounds when requested
public final class ProjectionUpdater implements Function0<Object> {
  public final app.game.Camera settings;
  public final app.game.ViewMatrixHolder projectionState;

  public ProjectionUpdater(app.game.Camera camera, app.game.ViewMatrixHolder viewMatrixHolder) {
    this.settings = camera;
    this.projectionState = viewMatrixHolder;
  }

  @Override
  public final Object invoke() {
    app.game.Camera config = settings;
    // sizeX is the half-extent on both axes: with sizeX 0.5, scaleX 2 and scaleY 1 the box is left
    // -1, right 1, bottom -0.5, top 0.5.
    float size = -config.sizeX;
    float scaleX = config.scaleX;
    float left = size * scaleX;
    float right = config.sizeX * scaleX;
    float scaleY = config.scaleY;
    float negSize = -config.sizeX;
    float bottom = negSize * scaleY;
    float top = config.sizeX * scaleY;
    // While the view holder is paused the signs of bottom and top swap, so -0.5/0.5 becomes
    // 0.5/-0.5.
    if (projectionState.paused){
      bottom*=-1;
      top*=-1;
    }
    switch (settings.projection) {
      case Ortho:
        app.game.Camera camera = settings;
        Matrix.orthoM(camera.matrix, 0, left, right, bottom, top, camera.near, camera.far);
        break;
      case Persp:
        Matrix.frustumM(settings.matrix, 0, left, right, bottom, top, settings.near, settings.far);
        break;
      default:
        // Any projection other than Ortho or Persp throws here, which leaves dirty set.
        throw new NoWhenBranchMatchedException();
    }
    settings.dirty = false;
    return Unit.INSTANCE;
  }
}
