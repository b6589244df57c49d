/*
 * Supplier object whose invoke builds a new e9_2 from a null argument.
 */
package app.bridge

import com.ironsource.e9_2

object E9Provider : () -> e9_2 {
    override fun invoke(): e9_2 = e9_2(null)
}
