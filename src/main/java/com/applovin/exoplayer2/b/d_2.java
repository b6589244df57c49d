/*
 * Holds four immutable int settings: content type, flags, usage and capture policy. Values are
 * made only through the nested builder, whose defaults are 0, 0, 1 and 1. a(Bundle) rebuilds a
 * value from a Bundle, and dA turns it into platform AudioAttributes once and caches the result.
 */
package com.applovin.exoplayer2.b;

import android.media.AudioAttributes;
import android.os.Bundle;

import androidx.lifecycle.g0_2;

import com.applovin.exoplayer2.l.ai;

public final class d_2 implements com.applovin.exoplayer2.g_2
{
    /**
     * Built from untouched builder defaults: content type 0, flags 0, usage 1, capture policy 1.
     */
    public static final d_2 jD;
    public static final com.applovin.exoplayer2.g_2.a_2<d_2> br;
    public final int jH;
    private AudioAttributes jI;
    public final int jE;
    public final int jF;
    public final int jG;
    
    static {
        jD = new d_2.a_2().dB();
        br = new com.applovin.exoplayer2.a.r_2(1);
    }
    
    /**
     * Private, so every instance comes from a_2.dB, which also backs the Bundle path.
     */
    private d_2(final int contentType, final int flags, final int usage, final int allowedCapturePolicy) {
        this.jE = contentType;
        this.jF = flags;
        this.jG = usage;
        this.jH = allowedCapturePolicy;
    }
    
    public static d_2 a(final Bundle bundle) {
        return t(bundle);
    }
    
    // Bundle keys are the field indices written in base 36.
    private static String t(final int n) {
        return Integer.toString(n, 36);
    }
    
    /**
     * Each missing key leaves the builder default in place, so an empty bundle yields a value
     * equal to jD. A bundle holding only key "2" set to 5 gives content type 0, flags 0, usage 5
     * and capture policy 1.
     */
    private static d_2 t(final Bundle bundle) {
        final d_2.a_2 builder = new d_2.a_2();
        if (bundle.containsKey(t(0))) {
            builder.ar(bundle.getInt(t(0)));
        }
        if (bundle.containsKey(t(1))) {
            builder.as(bundle.getInt(t(1)));
        }
        if (bundle.containsKey(t(2))) {
            builder.at(bundle.getInt(t(2)));
        }
        if (bundle.containsKey(t(3))) {
            builder.au(bundle.getInt(t(3)));
        }
        return builder.dB();
    }
    
    // Built once on first use and cached.
    public AudioAttributes dA() {
        // jI is left out of equals and hashCode, so filling the cache never changes equality or
        // hashing.
        if (this.jI == null) {
            final AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(this.jE).setFlags(this.jF).setUsage(this.jG);
            // jH reaches the platform builder only when ai.acV is at least 29; otherwise it still
            // counts in equals and hashCode but leaves the built attributes untouched.
            if (ai.acV >= 29) {
                g0_2.k(builder, this.jH);
            }
            this.jI = builder.build();
        }
        return this.jI;
    }
    
    @Override
    public boolean equals(final Object o) {
        final boolean b = true;
        if (this == o) {
            return true;
        }
        if (o == null || d_2.class != o.getClass()) {
            return false;
        }
        final d_2 other = (d_2)o;
        return this.jE == other.jE && this.jF == other.jF && this.jG == other.jG && this.jH == other.jH && b;
    }
    
    @Override
    public int hashCode() {
        // Fold with multiplier 31 seeded at 527, which is 17 times 31. The defaults (0, 0, 1, 1)
        // give 16337, then 506448, then 15699889.
        return (((527 + this.jE) * 31 + this.jF) * 31 + this.jG) * 31 + this.jH;
    }

    /**
     * Mutable builder whose setters return this for chaining. dB can be called repeatedly, and
     * each call makes a new d_2 from the current values.
     */
    public static final class a_2
    {
        private int jH;
        private int jE;
        private int jF;
        private int jG;
        
        public a_2() {
            this.jE = 0;
            this.jF = 0;
            this.jG = 1;
            this.jH = 1;
        }
        
        public d_2.a_2 au(final int allowedCapturePolicy) {
            this.jH = allowedCapturePolicy;
            return this;
        }
        
        public d_2 dB() {
            return new d_2(this.jE, this.jF, this.jG, this.jH);
        }
        
        public d_2.a_2 ar(final int contentType) {
            this.jE = contentType;
            return this;
        }
        
        public d_2.a_2 as(final int flags) {
            this.jF = flags;
            return this;
        }
        
        public d_2.a_2 at(final int usage) {
            this.jG = usage;
            return this;
        }
    }
}
