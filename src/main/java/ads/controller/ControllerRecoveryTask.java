/*
 * Calls e_2.a the way ControllerInitTask does, but reads its first seven arguments from
 * controller.h getters when run executes, not at construction. config and sessionId fill the last
 * two slots, where ControllerInitTask passes html and name. The result goes to controller.b before
 * f() is called on it, and any Throwable reaches controller.e as a stack-trace string.
 */
package ads.controller;

import android.util.Log;

import com.ironsource.sdk.controller.e_2;

public final class ControllerRecoveryTask implements Runnable {

    public final String config;

    public final e_2 controller;

    public final String sessionId;

    public ControllerRecoveryTask(e_2 controller, String config, String sessionId) {
        this.controller = controller;
        this.config = config;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        try {
            this.controller.b = e_2.a(
                    this.controller,
                    this.controller.h.b(),
                    this.controller.h.d(),
                    this.controller.h.j(),
                    this.controller.h.f(),
                    this.controller.h.e(),
                    this.controller.h.g(),
                    this.controller.h.c(),
                    this.config,
                    this.sessionId);
            this.controller.b.f();
        } catch (Throwable th) {
            this.controller.e(Log.getStackTraceString(th));
        }
    }
}
