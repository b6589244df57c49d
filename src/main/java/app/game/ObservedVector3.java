/*
 * Vector3 whose setters also mark the owning GameRenderer dirty and set needsUpdate on its view
 * matrix holder; scale, normalize and direct writes to values do not raise these flags.
 */
package app.game;

import app.adcolony.GameRenderer;

public final class ObservedVector3 extends Vector3 {

  public final  GameRenderer owner;

  @Override
  public final float getX() {
    return values[0];
  }

  @Override
  public final float getY() {
    return values[1];
  }

  @Override
  public final float getZ() {
    return values[2];
  }

  @Override
  public final void setX(float v) {
    values[0]=v;
    owner.dirty = true;
    ((ViewMatrixHolder) owner.matrixHolder).needsUpdate = true;
  }

  @Override
  public final void setY(float v) {
    values[1]=v;
    owner.dirty = true;
    ((ViewMatrixHolder) owner.matrixHolder).needsUpdate = true;
  }

  /**
   * X always starts at 0; only y and z are given.
   */
  public ObservedVector3(GameRenderer owner, float y, float z) {
    super(0.0F, y, z);
    this.owner = owner;
  }

  /**
   * Writes all three components, resetting x to 0, and raises the flags once.
   */
  public final void setYZ(float y, float z){
    values[0]=0.0F;
    values[1]=y;
    values[2]=z;
    owner.dirty = true;
    ((ViewMatrixHolder) owner.matrixHolder).needsUpdate = true;
  }
}
