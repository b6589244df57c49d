/*
 * Callback for a touch at x, y, with a point and a time.
 */
package app.game;

import android.graphics.PointF;

public interface TouchListener {
   void onTouch( float x,  float y,  PointF point,  long time);
}
