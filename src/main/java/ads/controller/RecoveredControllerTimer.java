/*
 * Runs the same 200-second countdown with one-second ticks as ControllerLoadTimer, but its log
 * lines are prefixed "Recovered Controller |". On finish it sends controller.e the identical
 * "controller html - download timeout" text, so e cannot tell from the message which timer
 * expired.
 */
package ads.controller;

import android.os.CountDownTimer;

import com.ironsource.sdk.controller.e_2;
import com.ironsource.sdk.utils.Logger;

public final class RecoveredControllerTimer extends CountDownTimer {

    public final e_2 controller;

    public RecoveredControllerTimer(e_2 controller) {
        super(200000, 1000);
        this.controller = controller;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Logger.i(this.controller.a, "Recovered Controller | Global Controller Timer Tick " + millisUntilFinished);
    }

    @Override
    public void onFinish() {
        Logger.i(this.controller.a, "Recovered Controller | Global Controller Timer Finish");
        this.controller.e("controller html - download timeout");
    }
}
