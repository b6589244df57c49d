/*
 * Touch hook that receives each MotionEvent and returns a boolean, in the style of Android touch
 * handlers.
 */
package webview.bridge;

import android.view.MotionEvent;

public interface TouchListener {

    boolean onTouch(MotionEvent event);

}
