/*
 * Supplier object that returns a new o3 instance on each invoke.
 */
package app.bridge

import com.ironsource.o3

object O3Provider : () -> o3 {
    override fun invoke(): o3 = o3()
}
