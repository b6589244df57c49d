/*
 * Runnable that only calls controller.g(), so that call can be posted or scheduled.
 */
package ads.controller;

import com.ironsource.sdk.controller.e_2;

public final class ControllerReloadTask implements Runnable {

    public final e_2 controller;

    public ControllerReloadTask(e_2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.g();
    }
}
