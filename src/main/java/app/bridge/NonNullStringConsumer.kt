/*
 * Consumer that accepts a non-null String and does nothing with it.
 */
package app.bridge

object NonNullStringConsumer : (String) -> Unit {
    override fun invoke(p1: String) = acceptString(p1)

    fun acceptString(it: String) {
        // ignore
    }
}
