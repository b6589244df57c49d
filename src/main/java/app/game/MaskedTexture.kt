/*
 * Produces a texture that combines a main texture with a mask. Once both source textures have GL
 * ids, it builds one cached bitmap node that renders the plane with the main texture and the mask
 * as an extra texture through the renderer's secondary program. It then uploads that node's
 * bitmap, reloading it from saved data when it is absent. Until a bitmap exists, getTextureData
 * returns null.
 */
package app.game

import a5.SpriteFactory

class MaskedTexture(

    private val renderContext: SpriteFactory,
    val mainTexture: BaseTexture,
    val maskTexture: BaseTexture,
    textureMinFilter: Int,
    textureMagFilter: Int,
    wrapS: Int,
    clampMode : Int,
) : BaseTexture(
    renderContext,
    textureMinFilter,
    textureMagFilter,
    wrapS,
    clampMode
){

    override fun getTextureData(): IntArray? {
        // The node is built only once, and only after both sources have ids; until then the method
        // returns null.
        if (bitmapTexture == null) {
            if (mainTexture.getTextureId() != null) {
                if (maskTexture.getTextureId() != null) {
                    // Output size follows the main texture.
                    width = mainTexture.width
                    height = mainTexture.height

                    val plane = (renderContext.renderer as BaseRenderer).planeMesh

                    val node0 = SceneNode(
                        plane, mainTexture, 0f, 0f, 0f, 2f,
                        -2f, 2f, 0f
                    )
                    node0.setProperty(ShaderTestKind.ExtraTextures, arrayOf(maskTexture))


                    val list = arrayListOf(
                        node0
                    )

                    bitmapTexture = CachedBitmapNode(
                        renderContext,
                        list,
                        (renderContext.renderer as BaseRenderer).secondProgram,
                        floatArrayOf(0f, 0f, 0f, 0f),
                        minFilter,
                        magFilter,
                        width,
                        height,
                        wrapS,
                        clampMode
                    )
                }
            }
        }
        val b = bitmapTexture
        if (b != null) {
            // A recycled bitmap can't be uploaded, so it is dropped and reloaded from storage at
            // the node's recorded size.
            if (b.bitmap?.isRecycled == true) {
                b.bitmap = null
            }
            if (b.bitmap == null) {
                val data = b.renderContext.application.saveData

                val fileName = b.fileName
                val w = b.bitmapWidth
                val h = b.bitmapHeight
                val u = data.getScaledBitmap(w, h, fileName)
                b.bitmap = u
                if (u != null) {
                    // needsUpdate is set only when storage returned a bitmap.
                    b.needsUpdate = true
                }

                println("TTT _bitmap load fromStorage = $fileName = $u ")



            }

            var bitmap = b.bitmap
            if (bitmap == null) {
                // With no bitmap yet, the current thread id is recorded on the node and null is
                // returned.
                b.registerThread(Thread.currentThread().getId())
            }

            if (bitmap != null) {
                return uploadBitmap(bitmap, true)
            }
        }





        return null
    }

    private var bitmapTexture : CachedBitmapNode? = null

    override fun release() {
        super.release()
        bitmapTexture?.release()
        bitmapTexture = null
    }

    override fun toString(): String {
        // Built once and cached in cacheKey, combining both textures with the filter and wrap
        // settings.
        val k = cacheKey
        if (k != null) {
            return k
        }

        val k2 = StringBuilder()
            .append("textureMain=" + mainTexture.toString())
            .append("mask=" + maskTexture.toString() + "  ")
            .append(minFilter)
            .append(magFilter)
            .append(wrapS)
            .append(clampMode)
            .toString()
        cacheKey = k2
        return k2
    }

}
