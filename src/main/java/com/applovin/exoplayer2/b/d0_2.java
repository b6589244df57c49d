/*
 * Holds a selector and two typed objects so that run can later call one of two static methods of
 * g_2.a_2 with the same pair, in the same order.
 */
package com.applovin.exoplayer2.b;

// Runs the callback chosen by a with the captured pair of objects.
public final class d0_2 implements Runnable {
    public final int a;
    public final g_2.a_2 b;
    public final com.applovin.exoplayer2.c.e_2 c;

    public d0_2(final g_2.a_2 first, final com.applovin.exoplayer2.c.e_2 second, final int kind) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final void run() {
        // Selector 0 picks f and every other value, negatives included, picks c.
        switch (this.a) {
            case 0: {
                g_2.a_2.f(this.b, this.c);
                return;
            }
            default: {
                g_2.a_2.c(this.b, this.c);
            }
        }
    }
}
