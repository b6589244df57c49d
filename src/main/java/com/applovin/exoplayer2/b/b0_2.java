package com.applovin.exoplayer2.b;

// Runs the callback chosen by a with the captured object and long value.
public final class b0_2 implements Runnable {
    public final int a;
    public final Object c;
    public final long b;

    /**
     * Each instance is fixed at construction; kind 0 selects the g_2.a_2 callback and any other
     * value the m_2 callback.
     */
    public b0_2(final Object target, final long timestampUs, final int kind) {
        this.a = kind;
        this.c = target;
        this.b = timestampUs;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0: {
                g_2.a_2.i((g_2.a_2)this.c, this.b);
                return;
            }
            // Any kind other than 0 lands here, so an unexpected kind still runs and fails only if
            // c is not an m_2.
            default: {
                com.applovin.impl.sdk.m_2.b((com.applovin.impl.sdk.m_2)this.c, this.b);
            }
        }
    }
}
