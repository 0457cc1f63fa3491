package melvator.hzy.app.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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

    /** 设置 → 屏蔽列表: the blocked user is listed; 取消屏蔽, once confirmed, lifts the block and drops the row. */
    @Test fun unblockFromTheBlockList() {
        val t = backend.member("13990000041", 1)
        val u = backend.signIn(backend.user("13990000042"))
        backend.ok(u.token) { it.laheiPerson(u.userId, t.userId) }
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        backend.click(settings.findViewById(R.id.pingbi_liebiao_text))
        val page = Robolectric.buildActivity(ViewPagerListActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        backend.waitFor("blocked user") { list.adapter!!.itemCount == 1 && page.findViewById<TextView?>(R.id.id_text) != null }
        val username = backend.ok(u.token) { it.userInfo(t.userId) }!!.username
        assertEquals(page.getString(R.string.id_format_str, username), page.findViewById<TextView>(R.id.id_text).text.toString())

        backend.click(page.findViewById(R.id.quxiao_pingbi_text))
        val tag = AppTipDialogFragment::class.java.name
        assertEquals("确定取消屏蔽吗？", backend.dialogView<TextView>(page, tag, R.id.content_text).text.toString())
        backend.click(backend.dialogView(page, tag, R.id.confirm_text))
        backend.waitFor("row dropped") { list.adapter!!.itemCount == 0 }
        assertEquals(0, backend.ok(u.token) { it.heimingdanList(1) }!!.list.size)
    }
}
