/*
 * Checks the block list that opens from the settings screen: unblocking a user with a
 * confirmation, and paging through many blocked users. openBlockList taps the settings row and
 * builds the ViewPagerListActivity that it starts. loadMore scrolls to the end of the list, drags
 * the SmartRefreshLayout upward to load the next page, and then waits for a given row count. The
 * paging test checks that loading after a refresh continues from the reloaded rows, so the final
 * count matches the number of users blocked.
 */
package melvator.hzy.app.mine

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.util.EventBusUtil
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.ViewPagerListActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PingbiListFragmentTest {
    @get:Rule val backend = TestBackend()

    private fun openBlockList(): ViewPagerListActivity {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        backend.click(settings.findViewById(R.id.pingbi_liebiao_text))
        return Robolectric.buildActivity(ViewPagerListActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    /** 设置 → 屏蔽列表: the blocked user is listed; 取消屏蔽, once confirmed, lifts the block and drops the row. */
    @Test fun unblockFromTheBlockList() {
        val t = backend.member("13990000041", 1)
        val u = backend.signIn(backend.user("13990000042"))
        // The block is made through the API, so the list holds one row as soon as it loads.
        backend.ok(u.token) { it.laheiPerson(u.userId, t.userId) }
        val page = openBlockList()
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        // The wait also requires the row's id text view, so that view exists before it is read.
        backend.waitFor("blocked user") { list.adapter!!.itemCount == 1 && page.findViewById<TextView?>(R.id.id_text) != null }
        val username = backend.ok(u.token) { it.userInfo(t.userId) }!!.username
        // The row must format the blocked user's username through id_format_str.
        assertEquals(page.getString(R.string.id_format_str, username), page.findViewById<TextView>(R.id.id_text).text.toString())

        backend.click(page.findViewById(R.id.quxiao_pingbi_text))
        val tag = AppTipDialogFragment::class.java.name
        assertEquals("确定取消屏蔽吗？", backend.dialogView<TextView>(page, tag, R.id.content_text).text.toString())
        backend.click(backend.dialogView(page, tag, R.id.confirm_text))
        backend.waitFor("row dropped") { list.adapter!!.itemCount == 0 }
        assertEquals(0, backend.ok(u.token) { it.heimingdanList(1) }!!.list.size)
    }

    /** Pulling the list up at its end loads the next page. */
    private fun loadMore(page: ViewPagerListActivity, list: RecyclerView, rows: Int) {
        // The list is scrolled to its last item and the main looper is idled, so the list sits at
        // its end before the drag starts.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(page.mainLooper).idle()
        val srl = page.findViewById<SmartRefreshLayout>(R.id.srl)
        val t = SystemClock.uptimeMillis()
        // The gesture is a down at y 1000, moves to 100 and then -800, and an up, an upward pull
        // of 1800 pixels. Every event uses the same time t.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -900f, MotionEvent.ACTION_MOVE to -1800f, MotionEvent.ACTION_UP to -1800f)
            .forEach { (action, y) -> srl.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, 1000f + y, 0)) }
        backend.waitFor("$rows rows") { list.adapter!!.itemCount == rows }
    }

    /** A refresh reloads the pages shown in one request; scrolling on then loads the rows after them, none twice. */
    @Test fun loadingMoreAfterARefreshGoesOnAfterTheReloadedRows() {
        // The 35 blocked users load in pages of 10: 10 rows at first, 20 after one load, 30 after
        // the refresh, then 35.
        val u = backend.signIn(backend.user("13990000043"))
        (1..35).map { backend.user("139901%05d".format(it)).userId }.forEach { id -> backend.ok(u.token) { it.laheiPerson(u.userId, id) } }
        val page = openBlockList()
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        backend.waitFor("page 1") { list.adapter!!.itemCount == 10 }
        loadMore(page, list, 20)
        // After the refresh event the list holds 30 rows. The next load must bring it to exactly
        // 35, adding only the 5 users not yet shown.
        EventBusUtil.post(RefreshListEvent())
        backend.waitFor("reloaded") { list.adapter!!.itemCount == 30 }
        loadMore(page, list, 35)
    }
}
