/*
 * Adapts an o_2 to a no-argument function: kind 0 calls b, any other kind calls a, and both return
 * Unit.
 */
package androidx.activity

class l_2(
    val owner: o_2,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            owner.b()
            Unit
        }

        else -> {
            owner.a()
            Unit
        }
    }
}
