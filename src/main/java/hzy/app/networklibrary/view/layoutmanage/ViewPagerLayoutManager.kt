package hzy.app.networklibrary.view.layoutmanage

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a list one full page at a time, snapping to the nearest page when a scroll ends, and tells
 * its listener which page was selected and which left the screen.
 */
class ViewPagerLayoutManager(context: Context, orientation: Int) :
    LinearLayoutManager(context, orientation, false) {

    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    private var isCanScrollVertical = true
    private var isAllowScrollSelect = true
    /** Direction of the last scroll: above 0 towards later pages. */
    private var drift = 0

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            if (childCount == 1) listener?.onInitComplete()
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            listener?.onPageRelease(drift >= 0, getPosition(view))
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        this.listener = listener
    }

    /** Turns paging by vertical swipes on or off. */
    fun setIsCanScrollVertical(isCanScroll: Boolean) {
        isCanScrollVertical = isCanScroll
    }

    /** With this on, a page is also reported as soon as the list starts settling onto it. */
    fun setAllowScrollSelect(isAllow: Boolean) {
        isAllowScrollSelect = isAllow
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeOnChildAttachStateChangeListener(attachListener)
        snapHelper.attachToRecyclerView(null)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun canScrollVertically(): Boolean = isCanScrollVertical && super.canScrollVertically()

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE ||
            (isAllowScrollSelect && state == RecyclerView.SCROLL_STATE_SETTLING)
        ) {
            val snapView = snapHelper.findSnapView(this) ?: return
            // At rest but not yet on a page: the snap helper scrolls on and a later idle reports
            val distance = snapHelper.calculateDistanceToFinalSnap(this, snapView)
            if (state == RecyclerView.SCROLL_STATE_IDLE && distance != null && distance.any { it != 0 }) return
            val position = getPosition(snapView)
            listener?.onPageSelected(position, position == itemCount - 1)
        }
    }
}
