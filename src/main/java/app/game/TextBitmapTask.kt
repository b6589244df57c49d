/*
 * Renders multi-line text into a new ARGB_8888 bitmap. It picks a font size so that all lines and
 * their gaps fit the height, and measures each line. Each line is drawn centred horizontally,
 * optionally over a blurred black shadow. It returns null when either dimension is zero or the
 * bitmap cannot be created.
 */
package app.game

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import app.text.TextMeasure
import java.util.concurrent.Callable

class TextBitmapTask(
    val text: String,
    val color: Int,
    val height: Int,
    val width: Int,
    val lineSpacing: Float,
    val flags: Int?,
    val withShadow:Boolean
) :
    Callable<Bitmap?> {

    override fun call(): Bitmap? {
        val maskFilter: BlurMaskFilter? = GameRenderer.shadowMaskFilter
        val bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888

        // Empty text still gives one empty line.
        val lines: Array<String> = text.split("\n").toTypedArray()

        // Fits n lines plus n - 1 gaps into height; height 100 with 2 lines and spacing 0.5 gives
        // 100 / 2.5 = 40.
        var maxFontSize: Float = height / ((lines.size.toFloat()) + (lines.size.toFloat() - 1) * lineSpacing)
        val paint: Paint = Paint()
        paint.textSize = maxFontSize
        paint.isAntiAlias = false
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.SANS_SERIF


        val boundslines: ArrayList<Rect> = TextMeasure.measureLines(lines, paint)

        // The pixel gap added after each line, truncated; 40 × 0.5 gives 20.
        val offset: Int = (maxFontSize * lineSpacing).toInt()
        paint.color = color
        val textSize: Float = TextMeasure.totalHeight(boundslines, maxFontSize, lineSpacing)

        // The bitmap is `width` times as wide as it is high.
        val bitmap: Bitmap? = try {
            // Either size being zero returns null before createBitmap, which would throw for a
            // zero dimension.
            if(((width * height) == 0) || (height == 0))
            {
                return null
            }
            Bitmap.createBitmap(width*height, height, bitmapConfig)
        } catch (error: Throwable) {
            error.printStackTrace()
            return null
        }

        if (bitmap == null) {
            return null
        }


        val canvas = Canvas(bitmap)
        // height / 2 is integer division, so a height of 101 starts from 50 before half the text
        // block is subtracted.
        var y: Float = height / 2 - textSize / 2


        for (i in lines.indices) {

            if (withShadow) {

                paint.color = Color.BLACK


                paint.maskFilter = maskFilter
                if (flags != null) {
                    // Flags are ORed into the paint and never cleared, so they also apply to the
                    // main text and to later lines.
                    paint.flags = paint.flags or flags
                }

                // The shadow is shifted right and down by 3% of the font size, truncated; 40 gives
                // 1 pixel.
                val offsetx: Int = (maxFontSize * 0.03f).toInt()
                canvas.drawText(
                    lines[i],
                    (width * height / 2).toFloat() + offsetx,
                    y - boundslines[i].top.toFloat() + offsetx,
                    paint
                )

            }

            // Restores the colour and drops the blur before the main text, because the shadow pass
            // changed both.
            paint.color = color
            paint.maskFilter = null

            // Subtracting the line's top, which is negative for glyphs rising above the baseline,
            // places the top of the glyphs at y.
            canvas.drawText(
                lines[i],
                (width * height) / 2f,
                y - boundslines[i].top.toFloat(),
                paint
            )
            // Moves down by the measured line height plus the gap.
            y += boundslines[i].height() + offset
        }
        return bitmap
    }
}
