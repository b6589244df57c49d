/*
 * Keeps one GL texture per thread through the ThreadLocalCache base. It builds each one by
 * generating a texture name and uploading a bitmap. Subclasses implement create(), usually by
 * calling uploadBitmap, and getTextureId reads the first id from obtain(). When the reference
 * count falls to zero, release deletes the current thread's texture inline and posts deletion
 * tasks to the other threads through the owner's renderer. It then clears every per-thread entry
 * and drops the texture from the owner's textures map, keyed by toString().
 */
package app.game

import android.graphics.Bitmap
import android.opengl.GLES20
import cache.ThreadLocalCache
import gl.GlUtils
import sprites.SpriteFactory
import java.util.FutureTask

abstract class BaseTexture(
    open val owner: SpriteFactory,
    open val minFilter: Int,
    open val magFilter: Int,
    open val wrapS: Int,
    open val wrapT: Int,
) : ThreadLocalCache(3) {
    var cacheKey: String? = null


    /**
     * Decremented by release. Teardown runs once it reaches zero or below, including when release
     * is called while it is still zero.
     */
    var refCount = 0;

    open fun genTextureId(): IntArray {

        val textures = intArrayOf(-2);

        GLES20.glGenTextures(1, textures, 0);
        println("TTT glGenTextures " + textures[0] + " thread =" + Thread.currentThread().id)

        return textures;

    }
    /**
     * Returns null when obtain() yields null, otherwise the first entry of that thread's id array.
     */
    open fun getTextureId(): Int? {
        return obtain()?.get(0)

    }
    var width = 0
    var height = 0
    /**
     * Returns null without allocating a name if the bitmap is already recycled. Otherwise it
     * generates a name, uploads under this object's lock and returns the one-element id array.
     */
    fun uploadBitmap(bitmap:Bitmap, premultiplied:Boolean): IntArray? {
        if (bitmap.isRecycled) return null

        val textures = genTextureId()

        val textureId = textures[0]
        // Recycling is checked again inside the lock because the bitmap can be recycled between
        // the first check and the upload. width and height change only when the upload is actually
        // attempted.
        val ret = synchronized(this) {
            return@synchronized if (bitmap.isRecycled) false else {
                width = bitmap.getWidth()
                height = bitmap.getHeight()

                GlUtils.loadBitmapToGLESTexture(
                    textureId, bitmap, minFilter,
                    magFilter, premultiplied, wrapS, wrapT
                )
            }
        }
        // A failed upload deletes the freshly generated name so it is not left allocated, then
        // returns null.
        if (!ret) {
            owner.renderer.application.getLogger().logException(Throwable("loadBitmapToGLESTexture failed"))
            GLES20.glDeleteTextures(1, textures, 0)
            return null
        }

        return textures
    }

    open fun release(){
        refCount--;
        if(refCount <= 0){
            // Keys are thread ids, and each value is the texture array created on that thread.
            val map = valuesByThread as  HashMap<Long?, IntArray?>
            for(key in map.keys){
                val value = map[key]
                val threadId = Thread.currentThread().id
                // Only an entry created on the current thread can be deleted inline against this
                // thread's context.
                if(key!= null && threadId == key){
                    value?.let{
                        GLES20.glDeleteTextures(1,value,0)
                    }
                }else{
                    // Textures created on another GL thread are deleted on that thread
                    val task = FutureTask<Unit> (TaskCallable<Unit>(1, value, key))
                    owner.renderer.postToThread(task, key!!)
                }
            }
            // Clears the map together with the single cached value and thread, so no stale id
            // stays reachable from this object.
            map.clear()
            cachedValue = null
            cachedThread = null

            // Uses the same key that subclasses build in toString, so it must match the key the
            // texture was stored under.
            owner.textures.remove(toString())


        }
    }

}
