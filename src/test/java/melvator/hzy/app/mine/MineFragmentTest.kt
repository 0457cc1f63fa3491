/*
 * Checks the 我的 dashboard in MainActivity and the card holder it leads to, with all state set up
 * on the server before any screen opens. exchangeCards has two members buy coins, then the second
 * sends the first a gift that the first accepts. The tests rely on this giving one unread card.
 * dashboard signs in, builds MainActivity, taps the mine tab and takes MineFragment from
 * MainTabParentFragment's child fragments. It also stores the activity in main, so it must run
 * before anything reads main. Screen launches are checked through the intents the shadow records.
 */
package melvator.hzy.app.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.basbean.LoginInfoBean
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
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

/** The mine dashboard (MainActivity → 我的) and the business-card holder it opens. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @get:Rule
    val backend = TestBackend()

    /** [a] and [b] exchange cards: b sends a gift, a accepts it. */
    private fun exchangeCards(a: String, b: String) = Pair(backend.member(a, 1), backend.member(b, 0)).also { (x, y) ->
        backend.buy(x, 2)
        // Both members buy package 2 before the gift is sent.
        backend.buy(y, 2)
        backend.ok(y.token) { it.songliwu(y.userId, x.userId, 2, 1, 0) }
        // The receiver's single received gift supplies the id that chuliYaoyue takes, with 1, to
        // accept it.
        val gift = backend.ok(x.token) { it.shoudaoliwuList(1) }!!.giftInfoList.list.single()
        backend.ok(x.token) { it.chuliYaoyue(gift.id.toInt(), 1) }
    }

    /**
     * dashboard assigns this, and the opened lambda and the dialog lookups read it.
     */
    private lateinit var main: MainActivity

    /** MainActivity's 我的 page, as [u] sees it. */
    private fun dashboard(u: LoginInfoBean): View {
        backend.signIn(u)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        backend.click(main.findViewById(R.id.mine_tab_text))
        // single() fails the test if the tab fragment or MineFragment is missing or appears twice.
        return main.supportFragmentManager.fragments.filterIsInstance<MainTabParentFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView()
    }

    @Test
    fun dashboardShowsCardsAndInvitationAndOpensItsScreens() {
        val (a, _) = exchangeCards("13980000001", "13980000002")
        // The dashboard shows the invitation published here: 50 coins, status 在线邀约, and a
        // countdown the test expects to start with 00:2.
        backend.ok(a.token) { it.fabuYaoyue(a.userId, 0, "一起喝咖啡", "50", null, null, "30") }
        val mine = dashboard(a)
        val text = { id: Int -> mine.findViewById<TextView>(id).text.toString() }
        backend.waitFor("dashboard") { text(R.id.unread_num_text_mingpj) == "+1" && text(R.id.status_tip_text) == "在线邀约" }
        assertEquals("50", text(R.id.yaoyue_jinbi_text))
        assertTrue(text(R.id.yaoyue_daojishi_text), text(R.id.yaoyue_daojishi_text).startsWith("00:2"))
        // Recorded starts are cleared before each click, so the returned intent belongs to that
        // click alone.
        val opened = { id: Int ->
            shadowOf(main).clearNextStartedActivities()
            backend.click(mine.findViewById<View>(id))
            shadowOf(main).nextStartedActivity
        }
        // The card holder receives the unread count 1 from the exchange, and 我的金币 passes
        // SHOW_TYPE_WODEJINBI. The 客服 row opens the FAQ list, which is built here so its first
        // question can be read.
        assertEquals(1, opened(R.id.mingpianjia_layout).getIntExtra("unReadNum", 0))
        assertEquals(ViewPagerListActivity.SHOW_TYPE_WODEJINBI, opened(R.id.wodejinbi_text).getIntExtra("showType", 0))
        val kefu = Robolectric.buildActivity(ChangjianwtListActivity::class.java, opened(R.id.wode_kefu_text)).setup().get()
        backend.waitFor("questions") { backend.texts(kefu.findViewById(R.id.recycler_view)).contains("如何发布邀约？") }
        assertEquals(SettingActivity::class.java.name, opened(R.id.setting_text).component!!.className)
        // The single-profile row passes the user's own id, and the matchmaker row passes position
        // 1.
        assertEquals(a.userId, opened(R.id.danshen_update_text).getIntExtra("objectId", 0))
        assertEquals(1, opened(R.id.hongniang_update_text).getIntExtra("position", 0))
        backend.click(mine.findViewById(R.id.tuiguangpingtai_text))
        // The promotion row shows a dialog instead of starting an activity, and the dialog is
        // found by its class-name tag.
        backend.waitFor("poster") { main.supportFragmentManager.findFragmentByTag(HaibaoTipDialogFragment::class.java.name) != null }
    }

    @Test
    fun dashboardSetsDirectionalDisplayThenRevokesTheInvitation() {
        val a = backend.member("13980000005", 1)
        backend.buy(a, 2)
        backend.ok(a.token) { it.fabuYaoyue(a.userId, 0, "看电影", "50", null, null, "30") }
        val mine = dashboard(a)
        val status = mine.findViewById<TextView>(R.id.status_tip_text)
        backend.waitFor("online") { status.text.toString() == "在线邀约" }
        backend.click(status)
        val prices = backend.dialogView<RecyclerView>(main, SelectStatusDialogFragment::class.java.name, R.id.recycler_view)
        // The test picks the price row whose only text is 200 and confirms it. The status must
        // then read 定向展示, and the server must record showCoinNum 200.
        backend.click((0 until prices.childCount).map { prices.getChildAt(it) }.first { backend.texts(it) == listOf("200") })
        backend.click(backend.dialogView(main, SelectStatusDialogFragment::class.java.name, R.id.confirm_text))
        backend.waitFor("directional display") { status.text.toString() == "定向展示" }
        assertEquals(200.0, backend.ok(a.token) { it.userInfo(a.userId) }!!.showCoinNum, 0.0)
        // Revoking is confirmed in the tip dialog. Afterwards the empty-invitation layout shows
        // and the server wallet holds 300 coins.
        backend.click(mine.findViewById(R.id.chexiao_fabu_text))
        backend.click(backend.dialogView(main, AppTipDialogFragment::class.java.name, R.id.confirm_text))
        backend.waitFor("revoked") { mine.findViewById<View>(R.id.wu_yaoyue_layout).isShown }
        assertEquals(300.0, backend.ok(a.token) { it.userInfo(a.userId) }!!.walletInfo.goldCoins, 0.0)
    }

    @Test
    fun cardHolderListsSearchesCopiesSavesAndOpensReportAndProfile() {
        val (a, b) = exchangeCards("13980000003", "13980000004")
        backend.signIn(a)
        // The unread count is passed the same way the dashboard passes it. Opening the holder must
        // bring the server's unread card count to 0.
        val act = Robolectric.buildActivity(MingpianjiaActivity::class.java, Intent().putExtra("unReadNum", 1)).setup().get()
        val list = act.findViewById<View>(R.id.fragment_layout)
        // A card is identified by the text U followed by the other member's phone.
        backend.waitFor("card") { backend.texts(list).contains("U13980000004") }
        assertEquals(0, backend.ok(a.token) { it.mingpianUnreadNum() }!!.toInt())
        backend.click(act.findViewById(R.id.phone_text_mpj))
        assertEquals("13980000004", act.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        backend.click(act.findViewById(R.id.jubao_text_tip))
        // The report link passes the other member's id and type 3, and the avatar opens
        // UserInfoActivity.
        shadowOf(act).nextStartedActivity.let { assertEquals(b.userId, it.getIntExtra("objectId", 0)); assertEquals(3, it.getIntExtra("type", 0)) }
        backend.click(act.findViewById(R.id.header_icon_img))
        assertEquals(UserInfoActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        // Storage write permission is granted first, so saving the card can reach the 保存成功 toast.
        shadowOf(act.application).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        backend.click(act.findViewById(R.id.baocun_text_tip))
        backend.waitFor("saved") { backend.lastToast() == "保存成功" }
        // A search for a number with no card, submitted with IME_ACTION_SEARCH, must remove the
        // existing card from the list.
        act.findViewById<TextView>(R.id.search_edit).run {
            text = "13980000099"
            onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        }
        backend.waitFor("no match") { !backend.texts(list).contains("U13980000004") }
    }
}
