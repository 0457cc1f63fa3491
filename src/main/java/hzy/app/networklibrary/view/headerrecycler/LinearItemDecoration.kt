/*
 * getItemOffsets reserves span pixels above or below a row, and onDraw fills that same gap with
 * the line colour, so both follow one rule. Instances are made only through Builder. The defaults
 * are a 1 px line, drawn under the last row but not above the first.
 */
package hzy.app.networklibrary.view.headerrecycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Divider lines of a vertical list: one below each row (the last only with showLastLine), one above
 * the first with showFirstLine, inset by the left and right paddings.
 */
class LinearItemDecoration private constructor(builder: Builder) : RecyclerView.ItemDecoration() {

    private val span = builder.span
    private val leftPadding = builder.leftPadding
    private val rightPadding = builder.rightPadding
    private val showFirstLine = builder.showFirstLine
    private val showLastLine = builder.showLastLine
    private val paint = Paint().also { it.color = builder.color }

    /**
     * The last row is judged by the adapter's count: with 5 items position 4 is last; without an
     * adapter, no position is.
     */
    private fun isLast(parent: RecyclerView, position: Int) = position == (parent.adapter?.itemCount ?: 0) - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.top = if (position == 0 && showFirstLine) span else 0
        // With showLastLine off and 5 items, rows 0 to 3 get a gap below and row 4 gets none.
        outRect.bottom = if (!isLast(parent, position) || showLastLine) span else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + leftPadding
        val right = parent.width - parent.paddingRight - rightPadding
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // A child without an adapter position gets no line.
            if (position == RecyclerView.NO_POSITION) continue
            if (position == 0 && showFirstLine) {
                // Drawn in the gap above the first row that getItemOffsets set aside.
                c.drawRect(left, (child.top - span).toFloat(), right, child.top.toFloat(), paint)
            }
            if (!isLast(parent, position) || showLastLine) {
                c.drawRect(left, child.bottom.toFloat(), right, (child.bottom + span).toFloat(), paint)
            }
        }
    }

    class Builder(private val context: Context) {
        internal var span = 1
        internal var leftPadding = 0f
        internal var rightPadding = 0f
        internal var showFirstLine = false
        internal var showLastLine = true
        internal var color = 0xFFE1E1E1.toInt()

        /** The line's thickness, a dimension resource. */
        fun setSpan(dimenRes: Int) = apply { span = context.resources.getDimensionPixelSize(dimenRes) }

        /**
         * Paddings keep fractional pixels, while setSpan rounds to whole pixels for the integer
         * offsets; each padding has a resource overload and a raw-pixel overload.
         */
        fun setLeftPadding(dimenRes: Int) = apply { leftPadding = context.resources.getDimension(dimenRes) }

        fun setLeftPadding(px: Float) = apply { leftPadding = px }

        fun setRightPadding(dimenRes: Int) = apply { rightPadding = context.resources.getDimension(dimenRes) }

        fun setRightPadding(px: Float) = apply { rightPadding = px }

        fun setShowFirstLine(show: Boolean) = apply { showFirstLine = show }

        fun setShowLastLine(show: Boolean) = apply { showLastLine = show }

        fun setColorResource(colorRes: Int) = apply { color = ContextCompat.getColor(context, colorRes) }

        fun build() = LinearItemDecoration(this)
    }
}
