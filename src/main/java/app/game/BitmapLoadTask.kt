/*
 * Turns text and styling parameters into a background job that renders a text bitmap. Each invoke
 * submits a new TextBitmapJob to the renderer's worker executor and hands back the Future without
 * waiting on it.
 */
package app.game

import android.graphics.Bitmap
import graphics.TextureManager
import java.util.concurrent.Future

class BitmapLoadTask(
    val manager: TextureManager,
    val text: String,
    val width: Int,
    val height: Int,
    val color: Int,
    val textSize: Float,
    val backgroundColor: Int?,
    val bold: Boolean,
) : () -> Future<Bitmap?> {

    override fun invoke(): Future<Bitmap?> {
        // The cast requires the texture manager's owner to be a GameRenderer, otherwise this
        // throws ClassCastException; the Future from submit is cast unchecked to a nullable Bitmap
        // result.
        return (manager.owner as GameRenderer).activity.workers().executor.submit(
            TextBitmapJob(text, width, height, color, textSize, backgroundColor, bold)
        ) as Future<Bitmap?>
    }
}
