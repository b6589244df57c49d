/*
 * Captures a selector, an owner, a name and two long values, so that run can pass them to one of
 * two static callbacks with the same owner, name, long, long layout. Selector 0 goes to g_2.a_2.a,
 * and every other value goes to n_2.a_2.h.
 */
package com.applovin.exoplayer2.b;

// Runs the callback chosen by a with the captured owner, name and two long values.
public final class f0_2 implements Runnable {
    public final int a;
    public final Object e;
    public final String b;
    public final long c;
    public final long d;

    /**
     * The selector comes last in the constructor though a is the first field. startUs and endUs
     * land in c and d and reach the callee in that order.
     */
    public f0_2(final Object owner, final String name, final long startUs, final long endUs, final int kind) {
        this.a = kind;
        this.e = owner;
        this.b = name;
        this.c = startUs;
        this.d = endUs;
    }

    @Override
    public final void run() {
        // Both branches copy the fields into locals before the call, so the argument order is the
        // same whichever branch runs.
        switch (this.a) {
            case 0: {
                final Object owner = this.e;
                final long startUs = this.c;
                final long endUs = this.d;
                g_2.a_2.a((g_2.a_2)owner, this.b, startUs, endUs);
                return;
            }
            default: {
                final Object owner = this.e;
                final long startUs = this.c;
                final long endUs = this.d;
                com.applovin.exoplayer2.m.n_2.a_2.h((com.applovin.exoplayer2.m.n_2.a_2)owner, this.b, startUs, endUs);
            }
        }
    }
}
