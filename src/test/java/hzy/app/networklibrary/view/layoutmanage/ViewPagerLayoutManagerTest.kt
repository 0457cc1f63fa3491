/*
 * Checks the callbacks of ViewPagerLayoutManager on a vertical RecyclerView of three full-size
 * items. The listener logs init, release and selected events as strings. The test lets the first
 * layout run, smooth-scrolls to the last item, and then checks the order and content of the log.
 */
package hzy.app.networklibrary.view.layoutmanage

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewPagerLayoutManagerTest {

    @Test
    fun reportsThePageTheListComesToRestOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = ArrayList<String>()
        val manager = ViewPagerLayoutManager(activity, RecyclerView.VERTICAL)
        manager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                events.add("init")
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                events.add("release $position next=$isNext")
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                events.add("selected $position bottom=$isBottom")
            }
        })
        val recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = manager
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 3
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                View(activity).also { it.layoutParams = RecyclerView.LayoutParams(-1, -1) }) {}
        }
        activity.setContentView(recyclerView, ViewGroup.LayoutParams(480, 800))
        val looper = shadowOf(Looper.getMainLooper())
        // Idling for a second lets the first layout pass run, which is where init is expected to
        // be logged first.
        looper.idleFor(Duration.ofSeconds(1))

        recyclerView.smoothScrollToPosition(2)
        // Three seconds of looper time let the smooth scroll reach item 2 and come to rest before
        // the log is read.
        looper.idleFor(Duration.ofSeconds(3))

        assertEquals("init", events.first())
        // Item 2 is the last of three, so its selection reports bottom=true.
        assertEquals("selected 2 bottom=true", events.last())
        // Leaving page 0 while moving forward reports its release with next=true.
        assert(events.contains("release 0 next=true"))
    }
}
