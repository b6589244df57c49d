/*
 * Runnable that sets the decor view's system UI visibility to the flags
 * SDKUtils.getActivityUIFlags computes from the activity's f field. It reapplies them each time it
 * runs.
 */
package ads.controller;

import com.ironsource.sdk.controller.ControllerActivity;
import com.ironsource.sdk.utils.SDKUtils;

public final class ImmersiveModeRestorer implements Runnable {

    public final ControllerActivity activity;

    public ImmersiveModeRestorer(ControllerActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        this.activity.getWindow().getDecorView().setSystemUiVisibility(SDKUtils.getActivityUIFlags(this.activity.f));
    }
}
