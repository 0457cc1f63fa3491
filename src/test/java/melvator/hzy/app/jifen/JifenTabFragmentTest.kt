/*
 * Builds a matchmaker whose one bound member accepted a gift, then checks the earnings tab and its
 * detail pages. matchmakerWithCommission drives the server through profiles, binding, two
 * purchases, a gift and its acceptance, and then signs the matchmaker in. The first test opens
 * MainActivity's points tab and finds JifenTabFragment inside MainTabParentFragment's children. It
 * waits for the dashboard, switches to the second inner tab, and taps each link to check which
 * page it starts. The second test builds ViewPagerListActivity directly for showType 7, 8 and 9
 * and waits for each page's expected text.
 */
package melvator.hzy.app.jifen

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hzy.app.networklibrary.basbean.LoginInfoBean
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.main.MainTabParentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The earnings dashboard (MainActivity → 积分) and its detail pages (ViewPagerListActivity 7, 8, 9). */
@RunWith(RobolectricTestRunner::class)
class JifenTabFragmentTest {
    @get:Rule
    val backend = TestBackend()

    /** A matchmaker whose recommendee accepted a 50-coin gift, so that the matchmaker earned a commission. */
    private fun matchmakerWithCommission(m: String, a: String, c: String): LoginInfoBean {
        // The nickname is 红娘 plus the phone's last four digits, which the dashboard check expects
        // as 红娘0041.
        val mm = backend.matchmaker(m)
        val member = backend.member(a, 1)
        val giver = backend.member(c, 0)
        // The binding is made before the gift is accepted, so the commission can go to this
        // matchmaker.
        backend.ok(member.token) { it.bindHongniang(member.userId, mm.userId) }
        backend.buy(member, 2)
        backend.buy(giver, 2)
        // The giver sends gift 2 to the bound member, with the same arguments TestBackend.earner
        // uses.
        backend.ok(giver.token) { it.songliwu(giver.userId, member.userId, 2, 1, 0) }
        // single() fails the test unless exactly one gift was received. Accepting it with 1 is the
        // step that earns the commission.
        backend.ok(member.token) { it.chuliYaoyue(backend.ok(member.token) { it.shoudaoliwuList(1) }!!.giftInfoList.list.single().id.toInt(), 1) }
        return backend.signIn(mm)
    }

    @Test
    fun earningsTabShowsPointsCommissionAndBindingsAndOpensItsPages() {
        matchmakerWithCommission("13980000041", "13980000042", "13980000043")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        backend.click(main.findViewById(R.id.jifen_tab_text))
        // The tab is nested: MainActivity holds one MainTabParentFragment, whose child manager
        // holds the JifenTabFragment. single() fails if either is missing or doubled.
        val tab = main.supportFragmentManager.fragments.filterIsInstance<MainTabParentFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<JifenTabFragment>().single().requireView()
        val text = { id: Int -> tab.findViewById<TextView>(id).text.toString() }
        // With the 50-coin gift and the 10% rate shown on the tab, the commission is 5, which is
        // the value awaited for withdrawable points and checked as the total below.
        backend.waitFor("dashboard") { text(R.id.jifen_ketixian_text) == "5" && text(R.id.bangding_num_text) == "绑定列表(1人)" }
        assertEquals("红娘0041", text(R.id.name_text))
        assertEquals("生效中", text(R.id.shengxiao_tip_text))
        assertEquals("5", text(R.id.leiji_tixian_text))
        assertTrue(backend.texts(tab).containsAll(listOf("U13980000042", "提成", "10%")))
        // The strip's first child is the row of tab views, and child 1 is the second tab, which
        // shows the ledger.
        val tabs = tab.findViewById<ViewGroup>(R.id.tab_layout_jifen).getChildAt(0) as ViewGroup
        backend.click(tabs.getChildAt(1))
        backend.waitFor("ledger") { backend.texts(tab).containsAll(listOf("提成", "+5")) }
        // Clearing first makes the read return the activity started by this tap, or null when the
        // tap started none.
        val opened = { id: Int ->
            shadowOf(main).clearNextStartedActivities()
            backend.click(tab.findViewById<View>(id))
            shadowOf(main).nextStartedActivity
        }
        // showType 7, 8 and 9 are the same values the second test uses to open the lists directly.
        assertEquals(7, opened(R.id.chakangengduo_shouyi).getIntExtra("showType", 0))
        assertEquals(8, opened(R.id.chakangengduo_mingxi).getIntExtra("showType", 0))
        assertEquals(9, opened(R.id.chakangengduo_bangding).getIntExtra("showType", 0))
        assertEquals(ChongzhiJifenActivity::class.java.name, opened(R.id.chongzhi_jifen_text).component!!.className)
        assertEquals(TixianJifenWeixinActivity::class.java.name, opened(R.id.jifen_tixian_text).component!!.className)
    }

    @Test
    fun detailPagesListCommissionLedgerAndBindings() {
        matchmakerWithCommission("13980000044", "13980000045", "13980000046")
        // Each showType maps to a text its list must contain: the commission label, the +5 ledger
        // entry and the bound member's nickname.
        mapOf(7 to "提成", 8 to "+5", 9 to "U13980000045").forEach { (showType, expected) ->
            val act = Robolectric.buildActivity(ViewPagerListActivity::class.java, Intent().putExtra("showType", showType).putExtra("title", "明细")).setup().get()
            backend.waitFor("page $showType") { backend.texts(act.findViewById(R.id.viewpager)).contains(expected) }
        }
    }
}
