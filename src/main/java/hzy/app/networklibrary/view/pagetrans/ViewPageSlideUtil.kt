package hzy.app.networklibrary.view.pagetrans

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * Runs a banner ViewPager over list: builds its pages through the listener, keeps the dots (or the
 * "n/total" text) on the current page, and can slide on by itself. With isAddFirstAddLast the list
 * holds a copy of the last page in front and of the first page at the end, and the pager jumps
 * from a copy to the real page so that sliding loops.
 */
class ViewPageSlideUtil<T>(
    context: Context,
    private val viewPager: ViewPager,
    private val list: ArrayList<T>,
    private val listener: AddViewListener,
    private val pointLayout: LinearLayout,
    private val positionText: TextView?,
    private val isAddFirstAddLast: Boolean
) {

    interface AddViewListener {
        fun addView(position: Int): View
        fun onPageSelected(position: Int)
        /** The dot of real page index; lastPosition is the real page shown now. */
        fun initPointParams(index: Int, lastPosition: Int): ImageView
        fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams
    }

    private val handler = Handler(context.mainLooper ?: Looper.getMainLooper())
    private var isAutoLoop = false
    private val isPadded get() = isAddFirstAddLast && list.size > 1
    private val realCount get() = if (isPadded) list.size - 2 else list.size

    private val slideRunnable = object : Runnable {
        override fun run() {
            if (list.size > 1) viewPager.currentItem = (viewPager.currentItem + 1) % list.size
            handler.postDelayed(this, DELAY)
        }
    }

    inner class SlideViewPagerAdapter : PagerAdapter() {
        override fun getCount() = list.size

        override fun isViewFromObject(view: View, any: Any) = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = listener.addView(position)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }

    private fun realIndex(position: Int): Int =
        if (isPadded) ((position - 1) % realCount + realCount) % realCount else position

    /** Starts on the first real page (reported to the listener), draws the dots and, with isAutoLoop, starts sliding. */
    fun setPoint(isAutoLoop: Boolean, isSetPageTrans: Boolean) {
        this.isAutoLoop = isAutoLoop
        if (isPadded) viewPager.setCurrentItem(1, false)
        pointLayout.removeAllViews()
        for (i in 0 until realCount) {
            pointLayout.addView(listener.initPointParams(i, realIndex(viewPager.currentItem)))
        }
        showPosition(viewPager.currentItem)
        if (isSetPageTrans) {
            viewPager.setPageTransformer(false) { page, offset ->
                val scale = 1 - 0.1f * minOf(1f, abs(offset))
                page.scaleX = scale
                page.scaleY = scale
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                listener.onPageSelected(position)
                showPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) cancelRunnable()
                if (state != ViewPager.SCROLL_STATE_IDLE) return
                if (isPadded && viewPager.currentItem == 0) viewPager.setCurrentItem(list.size - 2, false)
                if (isPadded && viewPager.currentItem == list.size - 1) viewPager.setCurrentItem(1, false)
                postRunnable()
            }
        })
        listener.onPageSelected(viewPager.currentItem)
        postRunnable()
    }

    private fun showPosition(position: Int) {
        val current = realIndex(position)
        for (i in 0 until pointLayout.childCount) {
            val point = pointLayout.getChildAt(i)
            point.isSelected = i == current
            point.layoutParams = listener.selectPointParams(point.layoutParams, i == current)
        }
        positionText?.text = "${current + 1}/$realCount"
    }

    fun cancelRunnable() {
        handler.removeCallbacks(slideRunnable)
    }

    /** Slides on every few seconds while auto loop is on and there is more than one page. */
    fun postRunnable() {
        cancelRunnable()
        if (isAutoLoop && list.size > 1) handler.postDelayed(slideRunnable, DELAY)
    }

    companion object {
        private const val DELAY = 3000L
    }
}
