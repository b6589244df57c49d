/*
 * Decodes image files from the app's files directory and keeps them in a map of soft references,
 * so the garbage collector may drop them under memory pressure and a later call rebuilds them.
 * Each file has one full-size entry keyed "name|" and one entry per requested size keyed
 * "name|x|y". A scaled request decodes from disk only when the full-size entry is gone or
 * recycled.
 */
package app.game

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileInputStream
import java.lang.ref.SoftReference

class BitmapCache(private val application: GameApplicationBase) {
    private val bitmapCache = HashMap<String, SoftReference<Bitmap>>()
    private var sampleSizes = null as Set<Int>?

    fun getSampleSizes(): Set<Int> {
        if (sampleSizes == null) {
            var result = ArrayList<Int>()
            var size = 1
            result.add(1)
            for (index in 0 until 20) {
                size *= 2
                result.add(size)
            }
            sampleSizes = result.toSet()
        }
        return sampleSizes!!
    }

    fun getScaledBitmap(x: Int, y: Int, fileName: String): Bitmap? {
        var result = null as Bitmap?
        if (x != 0 && y != 0) {
            // Any throwable during lookup, decoding or scaling is swallowed, and the method
            // returns whatever result holds at that point, which may be null.
            try {
                // A cached bitmap that has been recycled counts as a miss, just like a cleared
                // reference.
                result = bitmapCache["$fileName|$x|$y"]?.get()
                if (result == null || result.isRecycled) {
                    var fullSize = bitmapCache["$fileName|"]?.get()
                    if (fullSize != null && fullSize.isRecycled)
                        fullSize = null
                    var sampleSize = 1
                    val bitmapFile = File(application.filesDir.toString() + '/' + fileName)
                    // Retry with a coarser sample size until decoding succeeds
                    while (fullSize == null) {
                        // sampleSize rises by one after each failed attempt, whether that was an
                        // OutOfMemoryError or a null decode, so at most 16 decodes are tried
                        // before giving up with null.
                        if (sampleSize > 16)
                            return null
                        try {
                            val options = BitmapFactory.Options()
                            options.inSampleSize = sampleSize
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888
                            fullSize = FileInputStream(bitmapFile).use { BitmapFactory.decodeStream(it, null, options) }
                        } catch (e: OutOfMemoryError) {
                        }
                        ++sampleSize
                    }
                    bitmapCache["$fileName|"] = SoftReference(fullSize!!)
                    result = Bitmap.createScaledBitmap(fullSize!!, x, y, true)
                    // An immutable scaled bitmap is copied with the same config as a mutable one,
                    // and the immutable bitmap is recycled, so the cached entry is always mutable.
                    if (!result.isMutable) {
                        val scaled = result
                        result = scaled.copy(scaled.config, true)
                        scaled.recycle()
                    }
                    bitmapCache["$fileName|$x|$y"] = SoftReference(result)
                }
            } catch (e: Throwable) {
            }
        }
        return result
    }
}
