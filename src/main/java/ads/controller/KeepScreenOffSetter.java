/*
 * Runnable that clears window flag 128 from the activity's window, the same flag
 * KeepScreenOnSetter adds.
 */
package ads.controller;

import com.ironsource.sdk.controller.ControllerActivity;

public final class KeepScreenOffSetter implements Runnable {

    public final ControllerActivity activity;

    public KeepScreenOffSetter(ControllerActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        this.activity.getWindow().clearFlags(128);
    }
}
