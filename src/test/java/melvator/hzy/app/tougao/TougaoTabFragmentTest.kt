/*
 * Robolectric tests of the solicitations page in MainActivity, run against the TestBackend rule
 * that creates accounts and solicitations, signs a user in, clicks views and waits for conditions.
 * openSolicitations clicks the page's tab and waits for its pager. rows then gets the RecyclerView
 * of page 0 (online) or 1 (offline) once it shows the expected number of rows. The tests that need
 * data create it on the server before opening the activity, so the first load already sees it.
 * Submissions are also checked against the server's records.
 */
package melvator.hzy.app.tougao

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.common.XieyiActivity
import melvator.hzy.app.mine.UpdateUserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TougaoTabFragmentTest {
    @get:Rule
    val backend = TestBackend()

    /** MainActivity with its solicitations page shown. */
    private fun openSolicitations(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        backend.click(it.findViewById(R.id.zhenggao_tab_text))
        backend.waitFor("solicitations page") { it.findViewById<ViewPager>(R.id.viewpager_tougao) != null }
    }

    /** The rows of the online (0) or offline (1) list, once it shows [count] of them. */
    private fun MainActivity.rows(page: Int, count: Int): RecyclerView = backend.rows(findViewById(R.id.viewpager_tougao), page, count)

    @Test
    fun browsesOnlineAndOfflineSolicitations() {
        backend.solicit(backend.solicitor("13950000011"), 40)
        // Eleven minutes (11 × 60,000 ms) of server time pass between the two solicitations. The
        // assertions below expect the earlier one on the offline list and the later one online.
        backend.server.passTime(11 * 60_000L)
        backend.solicit(backend.solicitor("13950000012"), 30)
        backend.signIn(backend.user("13950000013"))
        val main = openSolicitations()
        assertEquals("红娘13950000012", main.rows(0, 1).texts().first { it.startsWith("红娘") })
        backend.click(main.findViewById<XTabLayout>(R.id.tab_layout_tougao).getTabAt(1)!!.customView!!.parent as View)
        assertEquals("红娘13950000011", main.rows(1, 1).texts().first { it.startsWith("红娘") })
    }

    @Test
    fun submitsAVideoToAnOnlineSolicitation() {
        val mm = backend.solicitor("13950000021")
        backend.solicit(mm)
        val me = backend.signIn(backend.submitter("13950000022"))
        val main = openSolicitations()
        backend.click(main.rows(0, 1).getChildAt(0))
        var picker: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so the lambda keeps it
        // in picker on the poll that finds it rather than asking again after the wait.
        backend.waitFor("video picker") { shadowOf(main).nextStartedActivity?.also { picker = it } != null }
        val select = Robolectric.buildActivity(ViewPagerListActivity::class.java, picker).setup().get()
        val videos = select.findViewById<RecyclerView>(R.id.recycler_view)
        backend.waitFor("videos") { videos.childCount == 2 }
        backend.click(select.findViewById(R.id.confirm_text))
        assertEquals("请选择投稿视频", backend.lastToast())
        backend.click(videos.getChildAt(0))
        backend.click(select.findViewById(R.id.confirm_text))
        backend.waitFor("submitted") { backend.lastToast() == "投稿成功" }
        assertFalse(select.findViewById<TextView>(R.id.confirm_text).isEnabled)
        val received = backend.ok(mm.token) { it.shoudaotougaoList(1, 10) }!!.investmentDtoList.list
        assertEquals(listOf(me.userId), received.map { it.userId })
        assertEquals("http://127.0.0.1:${backend.server.httpPort}/melvator/vod/13950000022.mp4", received[0].informationInfo.url)
        // the list reloads and shows the submission under review
        backend.waitFor("under review") { "审核中" in main.rows(0, 1).texts() }
        backend.click(main.rows(0, 1).getChildAt(0))
        assertEquals("投稿正在审核中", backend.lastToast())
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    fun listRefusesOwnClosingAndIncompleteProfileSubmissions() {
        val closing = backend.solicitor("13950000031")
        backend.ok(closing.token) { it.fabuzhenggao(closing.userId, "20", null, "20-30", "口播", "1") }
        backend.solicit(backend.solicitor("13950000032"))
        val me = backend.signIn(backend.solicitor("13950000033"))
        backend.solicit(me)
        val main = openSolicitations()
        val rows = main.rows(0, 3)
        // Rows are found by the name they show, not by position, so their order does not matter;
        // first throws if no row has the name.
        val byName = { name: String -> (0 until 3).map { rows.getChildAt(it) }.first { name in it.texts() } }
        backend.click(byName("红娘13950000033"))
        assertEquals("不能参与自己的征稿", backend.lastToast())
        backend.click(byName("红娘13950000031"))
        assertEquals("征稿剩余时间不足，不可投稿", backend.lastToast())
        backend.click(byName("红娘13950000032"))
        assertEquals("您的资料未完善，请先完善资料后再进行投稿",
            backend.tipDialog(main).findViewById<TextView>(R.id.content_text).text.toString())
        backend.click(backend.tipDialog(main).findViewById(R.id.confirm_text))
        assertEquals(UpdateUserInfoActivity::class.java.name, shadowOf(main).nextStartedActivity!!.component!!.className)
    }

    @Test
    fun matchmakerGuidesOpenTheirDocuments() {
        backend.signIn(backend.user("13950000041"))
        val main = openSolicitations()
        // Each pair is a link on the page and the start of the text its document must show. Each
        // click starts XieyiActivity, which is built from that intent and waited on until its
        // content begins with the text.
        listOf(R.id.zhuanyongjin_text to "绑定你为红娘的用户", R.id.yunying_celue_text to "发布征稿收集优质视频",
            R.id.fuchi_jihua_text to "新入驻红娘在扶持期内").forEach { (link, text) ->
            backend.click(main.findViewById(link))
            val doc = Robolectric.buildActivity(XieyiActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            backend.waitFor("document") { doc.findViewById<TextView>(R.id.content_text).text.startsWith(text) }
        }
    }
}
