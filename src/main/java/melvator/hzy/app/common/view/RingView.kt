/*
 * Custom View that draws a single stroked circle in the main colour, centred and sized to the
 * smaller side of the view.
 */
package melvator.hzy.app.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R

/**
 * 圆环：在视图中央画一个主题色的环（在线、选中等提示框）
 */
class RingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = AppUtil.dp2px(2f).toFloat()
        color = ContextCompat.getColor(context, R.color.main_color)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke straddles the path, so half the stroke width is taken off each side. A 100×80
        // view with a 6px stroke gets radius 37, whose outer edge meets the 40px half-height.
        val radius = (Math.min(width, height) - paint.strokeWidth) / 2
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }
}
