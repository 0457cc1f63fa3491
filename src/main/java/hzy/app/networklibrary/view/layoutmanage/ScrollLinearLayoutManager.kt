/*
 * Replaces the default smooth scroll with one whose scroller snaps the target row's top edge to
 * the list's top, so a smooth scroll ends with that row first rather than just somewhere in view.
 */
package hzy.app.networklibrary.view.layoutmanage

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** LinearLayoutManager whose smooth scrolls bring the target row to the top of the list. */
class ScrollLinearLayoutManager(private val context: Context?) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // The scroller needs a context, so the RecyclerView's own one is used when none was passed
        // in.
        val scroller = object : LinearSmoothScroller(context ?: recyclerView.context) {
            override fun getVerticalSnapPreference() = SNAP_TO_START
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
