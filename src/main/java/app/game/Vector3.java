/*
 * Mutable three-float vector stored in one array; subclasses may override the getters and setters,
 * while scale and normalize write the array directly.
 */
package app.game;

public class Vector3 {
  public final float[] values=new float[3];

  public Vector3(int x,int y,int z){
    this.values[0]=x;
    this.values[1]=y;
    this.values[2]=z;
  }

  public Vector3(float x,float y,float z){
    this.values[0]=x;
    this.values[1]=y;
    this.values[2]=z;
  }

  /**
   * Components stay 0 from the array's default values.
   */
  public Vector3(){
  }

  public float getX(){
    return values[0];
  }
  public void setX(float v){
    values[0]=v;
  }

  public float getY(){
    return values[1];
  }
  public void setY(float v){
    values[1]=v;
  }

  public float getZ(){
    return values[2];
  }

  public final void scale(float amplitude) {
    this.values[0] *= amplitude;
    this.values[1] *= amplitude;
    this.values[2] *= amplitude;
  }

  public final void normalize() {
    float x = values[0];
    float y = values[1];
    float z = values[2];
    // Length is taken in double; (3,4,0) gives 5 and normalizes to (0.6,0.8,0), while a zero
    // vector stays unchanged.
    double length = Math.sqrt((double) ((x * x) + (y * y)) + (z * z));
    if (length > 0) {
      // Compound division casts each result back to float.
      values[0] /= length;
      values[1] /= length;
      values[2] /= length;
    }
  }

  @Override public final boolean equals(Object o) {
    Vector3 vec=o instanceof Vector3?(Vector3)o:null;
    // Compares through the getters with ==, so any Vector3 subclass with equal components matches,
    // NaN never matches and 0.0 equals -0.0.
    return  vec!=null?getX() == vec.getX()&& getY() == vec.getY()&& getZ() == vec.getZ():false;
  }

  @Override public final String toString() {
    return"X:"+ values[0]+" Y:"+ values[1]+" Z:"+ values[2];
  }
}
