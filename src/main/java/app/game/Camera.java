/*
 * Holds a camera's projection settings and its 4x4 matrix, which ProjectionUpdater rebuilds from
 * sizeX, the two scales and near/far before clearing dirty.
 */
package app.game;

public final class Camera {
  public final app.game.ViewMatrixHolder renderer;
  public final float[] matrix;
  public boolean dirty;
  public ProjectionType projection;
  public float near;
  public float far;
  public float scaleX;
  public float scaleY;
  public final app.game.ProjectionUpdater updater;
  public float sizeX;

  public Camera(app.game.ViewMatrixHolder viewMatrixHolder) {
    super();
    projection = ProjectionType.Ortho;
    renderer = viewMatrixHolder;
    matrix = new float[16];
    // Starts dirty so the first update builds the matrix; the defaults give a box from -0.5 to 0.5
    // on both axes.
    dirty = true;
    near = -1F;
    far = 1F;
    sizeX = 0.5F;
    scaleX = 1F;
    scaleY = 1F;
    updater = new app.game.ProjectionUpdater(this, viewMatrixHolder);
  }
}
