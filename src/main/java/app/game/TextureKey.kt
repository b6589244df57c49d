/*
 * Acts as a texture keyed by its size, filter and wrap parameters, backed by a SizedTextureSource
 * of that size. Its string form concatenates those values once, caches the result in cachedKey and
 * returns it on later calls. hashCode is derived from that string, so equal parameters give equal
 * hashes.
 */
package app.game

import graphics.TextureManager

class TextureKey(
    manager: TextureManager,
    val width: Int,
    minFilter: Int,
    magFilter: Int,
    val height: Int,
    wrapS: Int,
    wrapT: Int,
) : BaseTexture(manager, SizedTextureSource(manager, width, height), minFilter, magFilter, wrapS, wrapT) {
    override fun hashCode(): Int {
        return toString().hashCode()
    }

    override fun toString(): String {
        val key = cachedKey
        if (key != null) {
            return key
        }
        // The leading "" turns the + chain into string concatenation rather than integer addition.
        // Width 1, filters 2 and 3, height 4 and wraps 5 and 6 give "123456".
        val built = "" + width + minFilter + magFilter + height + wrapS + wrapT
        cachedKey = built
        return built
    }
}
