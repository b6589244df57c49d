/*
 * Counts down 200000 ms (200 s) in 1000 ms ticks, logging each tick under controller.a. Unless it
 * is cancelled first, onFinish reports "controller html - download timeout" through controller.e,
 * the same method start-up failures reach.
 */
package ads.controller;

import android.os.CountDownTimer;

import com.ironsource.sdk.controller.e_2;
import com.ironsource.sdk.utils.Logger;

public final class ControllerLoadTimer extends CountDownTimer {

    public final e_2 controller;

    public ControllerLoadTimer(e_2 controller) {
        super(200000, 1000);
        this.controller = controller;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Logger.i(this.controller.a, "Global Controller Timer Tick " + millisUntilFinished);
    }

    @Override
    public void onFinish() {
        Logger.i(this.controller.a, "Global Controller Timer Finish");
        this.controller.e("controller html - download timeout");
    }
}
