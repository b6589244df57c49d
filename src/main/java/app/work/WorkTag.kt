/*
 * Immutable pairing of a name with a tag string.
 */
package app.work

class WorkTag(
    val name: String,
    val tag: String
)
