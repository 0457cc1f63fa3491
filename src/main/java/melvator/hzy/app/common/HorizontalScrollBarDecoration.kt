/*
 * Draws a small horizontal scroll indicator under a RecyclerView. getItemOffsets reserves space
 * below every item. onDrawOver paints a fixed-width grey track centred at the bottom edge, with a
 * theme-coloured thumb whose width and position come from the list's scroll range, extent and
 * offset.
 */
package melvator.hzy.app.common

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R

/**
 * 横向列表底部的滚动条：灰色轨道上的主题色滑块，随列表滚动移动
 */
class HorizontalScrollBarDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barWidth = AppUtil.dp2px(40f).toFloat()
    private val barHeight = AppUtil.dp2px(4f).toFloat()
    private val barMargin = AppUtil.dp2px(8f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets the same bottom inset, margin plus bar height, so that space is left for
        // the bar drawn along the parent's bottom edge.
        outRect.bottom = barMargin + barHeight.toInt()
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val range = parent.computeHorizontalScrollRange()
        val extent = parent.computeHorizontalScrollExtent()
        // 内容不超过一屏时不显示
        if (range <= extent) {
            return
        }
        val left = (parent.width - barWidth) / 2
        val top = parent.height - barHeight
        val radius = barHeight / 2
        paint.color = ContextCompat.getColor(parent.context, R.color.gray_e1)
        c.drawRoundRect(RectF(left, top, left + barWidth, top + barHeight), radius, radius, paint)
        // The thumb width is the visible fraction of the track: range 1000 and extent 250 give
        // 40dp × 0.25 = 10dp. The thumb then slides over the remaining 30dp in proportion to
        // offset / (range − extent), so offset 750 puts it at the right end. The early return
        // above keeps that divisor positive.
        val thumbWidth = barWidth * extent / range
        val thumbLeft = left + (barWidth - thumbWidth) * parent.computeHorizontalScrollOffset() / (range - extent)
        paint.color = ContextCompat.getColor(parent.context, R.color.main_color)
        c.drawRoundRect(RectF(thumbLeft, top, thumbLeft + thumbWidth, top + barHeight), radius, radius, paint)
    }
}
