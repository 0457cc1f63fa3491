/*
 * Checks that NoSlideViewPager ignores a swipe while isDisallowSlide is at its default value and
 * turns the page once it is false. `pager` builds a three-page adapter of bare views and sizes the
 * pager to 480 by 800. `swipeLeft` sends a synthetic quick gesture across it and then idles the
 * looper so that any settling scroll completes.
 */
package hzy.app.networklibrary.view

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NoSlideViewPagerTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun pager() = NoSlideViewPager(activity).also {
        it.adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(view: View, any: Any) = view === any
            // Each page view is added to the container and returned as its own key, which
            // isViewFromObject checks by identity.
            override fun instantiateItem(container: ViewGroup, position: Int) = View(activity).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, any: Any) = container.removeView(any as View)
        }
        activity.setContentView(it, ViewGroup.LayoutParams(480, 800))
        // Measuring and laying out by hand gives the pager its 480 px width before any touch
        // arrives.
        it.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 480, 800)
    }

    /** A quick right-to-left swipe across the pager. */
    private fun swipeLeft(view: View) {
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, t: Long) {
            // Every event shares the same down time, so the pager treats them as a single gesture.
            val event = MotionEvent.obtain(start, start + t, action, x, 400f, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 400f, 0)
        // Eight moves of 40 px, 10 ms apart, take the finger from x 400 to 80: 320 px, two thirds
        // of the width, in under 100 ms.
        for (i in 1..8) send(MotionEvent.ACTION_MOVE, 400f - 40 * i, 10L * i)
        send(MotionEvent.ACTION_UP, 80f, 90)
        // Two seconds of looper time let a settling page scroll finish before currentItem is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun swipeChangesPageOnlyWhileSlideAllowed() {
        val pager = pager()
        swipeLeft(pager)
        // With the default setting, the swipe leaves the pager on page 0.
        assertEquals(0, pager.currentItem)

        pager.isDisallowSlide = false
        swipeLeft(pager)
        assertEquals(1, pager.currentItem)
    }
}
