/*
 * Link movement method that fires a link only on a quick tap, so holding a link lets the text
 * view's long press run instead. The down time is stored in the shared instance. On release it is
 * compared with the system long-press timeout. Releases outside any link fall through to the
 * standard handling.
 */
package hzy.app.networklibrary.util

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

/**
 * 链接点击：长按不触发链接，文字可以长按选择、复制
 */
class LongClickAbleLinkMovementMethod : LinkMovementMethod() {

    /**
     * Set on each ACTION_DOWN and read on the following ACTION_UP.
     */
    private var downTime = 0L

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downTime = System.currentTimeMillis()
            MotionEvent.ACTION_UP -> {
                val links = linkAt(widget, buffer, event)
                if (links.isNotEmpty()) {
                    // Example: with a 500 ms timeout, a 200 ms press opens the link and a 700 ms
                    // press does not; in both cases the event is consumed.
                    if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) links[0].onClick(widget)
                    // Clearing the selection stops the link's text from staying highlighted after
                    // release.
                    Selection.removeSelection(buffer)
                    return true
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    private fun linkAt(widget: TextView, buffer: Spannable, event: MotionEvent): Array<ClickableSpan> {
        val layout = widget.layout ?: return emptyArray()
        // Touch coordinates are converted to layout coordinates by removing padding and adding
        // scroll.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        // Only spans covering the touched character offset are returned; the caller clicks the
        // first.
        return buffer.getSpans(offset, offset, ClickableSpan::class.java)
    }

    companion object {
        private val instance = LongClickAbleLinkMovementMethod()

        fun getInstance(): LongClickAbleLinkMovementMethod = instance
    }
}
