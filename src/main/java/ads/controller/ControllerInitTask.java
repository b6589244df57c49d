/*
 * Packs one full set of start-up arguments into a Runnable. run passes them, with the controller
 * itself first, to the static e_2.a, stores the returned object in controller.b and then calls f()
 * on it. Any Throwable from either step becomes a stack-trace string handed to controller.e. The
 * fields are final and set once, so every run uses the same arguments.
 */
package ads.controller;

import android.content.Context;
import android.util.Log;

import com.ironsource.k3_2;
import com.ironsource.q2;
import com.ironsource.s3_2;
import com.ironsource.sdk.controller.e_2;
import com.ironsource.uc;

public final class ControllerInitTask implements Runnable {

    public final s3_2 callback;

    public final Context context;

    public final uc cache;

    public final e_2 controller;

    public final q2 loader;

    public final k3_2 listener;

    public final String name;

    public final int retryCount;

    public final String url;

    public final String html;

    public ControllerInitTask(
            e_2 controller,
            Context context,
            q2 loader,
            uc cache,
            k3_2 listener,
            int retryCount,
            s3_2 callback,
            String url, String html, String name) {
        this.controller = controller;
        this.context = context;
        this.loader = loader;
        this.cache = cache;
        this.listener = listener;
        this.retryCount = retryCount;
        this.callback = callback;
        this.url = url;
        this.html = html;
        this.name = name;
    }

    @Override
    public void run() {
        try {
            // b is assigned before f() runs, so f() acts on the fresh object. If e_2.a throws, b
            // keeps its old value and f() is skipped.
            this.controller.b = e_2.a(
                    this.controller,
                    this.context, this.loader,
                    this.cache,
                    this.listener,
                    this.retryCount,
                    this.callback,
                    this.url, this.html, this.name);
            this.controller.b.f();
        } catch (Throwable th) {
            this.controller.e(Log.getStackTraceString(th));
        }
    }
}
