/*
 * Holds a ShortArray assigned after construction and an integer count that starts at zero.
 */
package app.game

abstract class IndexBuffer {
    var count: Int = 0
    lateinit var `val`: ShortArray
}
