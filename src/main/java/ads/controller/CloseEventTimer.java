/*
 * Counts down 2000 ms and logs each 500 ms tick under controller.b. When the count ends, if
 * controller.j became true in the meantime, it is reset to false and nothing else happens;
 * otherwise controller.c receives "forceClose".
 */
package ads.controller;

import android.os.CountDownTimer;

import com.ironsource.sdk.utils.Logger;

public final class CloseEventTimer extends CountDownTimer {

    public final CloseButtonTouchListener owner;

    public CloseEventTimer(CloseButtonTouchListener ctl) {
        super(2000, 500);
        this.owner = ctl;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Logger.i(this.owner.controller.b, "Close Event Timer Tick " + millisUntilFinished);
    }

    @Override
    public void onFinish() {
        Logger.i(this.owner.controller.b, "Close Event Timer Finish");
        if (this.owner.controller.j) {
            this.owner.controller.j = false;
            return;
        }
        this.owner.controller.c("forceClose");
    }
}
