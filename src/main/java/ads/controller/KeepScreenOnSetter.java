/*
 * Runnable that adds window flag 128 to the activity's window; KeepScreenOffSetter clears that
 * same flag.
 */
package ads.controller;

import com.ironsource.sdk.controller.ControllerActivity;

public final class KeepScreenOnSetter implements Runnable {

    public final ControllerActivity activity;

    public KeepScreenOnSetter(ControllerActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        this.activity.getWindow().addFlags(128);
    }
}
