/*
 * Packs a selector, a target object and a boolean into a Runnable so that one of four static
 * callbacks can run when some caller later invokes run. The target is stored as Object and cast in
 * each branch to the type that branch expects.
 */
package com.applovin.exoplayer2.b;

import com.inmobi.media.c4_2;
import com.inmobi.media.c9_2;

// Runs the callback chosen by a with the captured object and flag.
public final class c0_2 implements Runnable {
    public final int a;
    public final Object c;
    public final boolean b;

    public c0_2(final int kind, final Object target, final boolean flag) {
        this.a = kind;
        this.c = target;
        this.b = flag;
    }

    @Override
    public final void run() {
        // Selectors 0, 1 and 2 have their own cases and every other value falls to the default
        // branch; a target of the wrong type only fails, with ClassCastException, when run
        // executes.
        switch (this.a) {
            case 0: {
                g_2.a_2.b((g_2.a_2)this.c, this.b);
                return;
            }
            case 1: {
                com.applovin.impl.sdk.a.g_2.q((com.applovin.impl.sdk.a.g_2)this.c, this.b);
                return;
            }
            case 2: {
                final boolean flag = this.b;
                // Only this branch inserts null as the middle argument, ahead of the captured
                // flag.
                c4_2.a((c4_2)this.c, null, flag);
                return;
            }
            default: {
                c9_2.A((c9_2)this.c, this.b);
            }
        }
    }
}
