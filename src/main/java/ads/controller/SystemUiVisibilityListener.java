/*
 * Reschedules the activity's i on its h whenever the reported visibility holds none of the bits in
 * mask 4098. Removing before posting leaves a single pending run, so a burst of changes pushes it
 * back to 500 ms after the last change.
 */
package ads.controller;

import android.view.View;

import com.ironsource.sdk.controller.ControllerActivity;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    public final ControllerActivity controllerActivity;

    public SystemUiVisibilityListener(ControllerActivity controllerActivity) {
        this.controllerActivity = controllerActivity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & 4098) == 0) {
            this.controllerActivity.h.removeCallbacks(this.controllerActivity.i);
            this.controllerActivity.h.postDelayed(this.controllerActivity.i, 500);
        }
    }
}
