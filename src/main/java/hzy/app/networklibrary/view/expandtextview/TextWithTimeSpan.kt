/*
 * getSize reserves the text width plus padding on both sides, and draw fills that space with a
 * pill-shaped background before drawing the text.
 */
package hzy.app.networklibrary.view.expandtextview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat

/** Draws its text as a tag: the text on a rounded background of the given colour. */
class TextWithTimeSpan(context: Context, colorRes: Int) : ReplacementSpan() {

    private val bgColor = ContextCompat.getColor(context, colorRes)
    private val padding = 4 * context.resources.displayMetrics.density

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Fills the line metrics from the paint so the span keeps the normal line height.
        fm?.let { paint.getFontMetricsInt(it) }
        // The padding is 4 dp per side: at density 3, text of 60 px takes 60 + 24 = 84 px.
        return (paint.measureText(text, start, end) + 2 * padding).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val textColor = paint.color
        val rect = RectF(x, y + paint.ascent(), x + paint.measureText(text, start, end) + 2 * padding, y + paint.descent())
        paint.color = bgColor
        // A corner radius of half the height makes the ends fully round.
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint)
        // Restores the colour because the same paint draws the rest of the text.
        paint.color = textColor
        canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
    }
}
