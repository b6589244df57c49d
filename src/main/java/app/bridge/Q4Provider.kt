/*
 * Supplier object that returns a new q4 instance on each invoke.
 */
package app.bridge

import com.ironsource.q4

object Q4Provider : () -> q4 {
    override fun invoke(): q4 = q4()
}
