/*
 * Exercises BaseRecyclerAdapter inside a real RecyclerView under Robolectric. show attaches an
 * adapter and then measures and lays out the list, so that rows exist as children. One test checks
 * that initView fills each row and that a tap and a long press reach the listener with the row's
 * position. The other checks that rows of view type 2 use the second layout given to the
 * constructor.
 */
package hzy.app.networklibrary.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseRecyclerAdapterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // Without an exact measure and layout, the RecyclerView creates no children and getChildAt
        // returns null. A size of 480 by 800 px leaves room for each row of these short lists.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 480, 800)
        return recyclerView
    }

    @Test
    fun bindsEachRowAndReportsTapsWithTheRowPosition() {
        val list = arrayListOf("a", "b", "c")
        val adapter = object : BaseRecyclerAdapter<String>(android.R.layout.simple_list_item_1, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(android.R.id.text1).text = list[position]
            }
        }
        val clicks = ArrayList<String>()
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                clicks.add("click $position")
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                clicks.add("long $position")
            }
        })
        val recyclerView = show(adapter)

        // Child 1 is the second row, which shows "b", because every row fits on screen and nothing
        // has scrolled.
        val row = recyclerView.getChildAt(1)
        assertEquals("b", row.findViewById<TextView>(android.R.id.text1).text.toString())
        row.performClick()
        recyclerView.getChildAt(2).performLongClick()
        assertEquals(listOf("click 1", "long 2"), clicks)
    }

    @Test
    fun rowsOfAnotherViewTypeUseTheOtherLayout() {
        val list = arrayListOf("header", "row")
        val adapter = object : BaseRecyclerAdapter<String>(android.R.layout.simple_list_item_1, list, android.R.layout.simple_list_item_2) {
            // Row 0 reports type 2 and gets simple_list_item_2, which has text2. Row 1 keeps the
            // base type and gets simple_list_item_1, which has no text2.
            override fun getItemViewType(position: Int) = if (position == 0) 2 else super.getItemViewType(position)
        }
        val recyclerView = show(adapter)

        assertNotNull(recyclerView.getChildAt(0).findViewById(android.R.id.text2))
        assertNull(recyclerView.getChildAt(1).findViewById(android.R.id.text2))
    }
}
