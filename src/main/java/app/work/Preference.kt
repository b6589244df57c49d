/*
 * Row pairing a preference key with a nullable long value, which getLongValue reads back.
 */
package app.work

data class Preference(
    val key: String,
    val value: Long?
)
