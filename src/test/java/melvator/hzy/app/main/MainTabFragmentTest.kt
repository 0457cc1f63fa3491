/*
 * Drives MainActivity under Robolectric against TestBackend. Each test seeds accounts,
 * invitations, coins and gifts through backend calls made with each user's token. It then signs a
 * user in through open, taps views, and checks what appears on screen or what the server reports
 * afterwards. The helpers share one pattern: a backend.waitFor condition polls for an asynchronous
 * result, dialogs are looked up by tag in the activity's fragment manager, and started drains the
 * shadow activity's queue of started intents. Most tests seed their data before open, so the first
 * load of the home tab already sees it.
 */
package melvator.hzy.app.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.util.getShaixuanInfoJsonStr
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.SearchActivity
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.common.XieyiActivity
import melvator.hzy.app.mine.GoumaiJinbiActivity
import melvator.hzy.app.mine.HaibaoTipDialogFragment
import melvator.hzy.app.mine.UserInfoActivity
import melvator.hzy.app.publish.SelectJinbiDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The home tab (MainTabFragment) as a signed-in user reaches it from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class MainTabFragmentTest {
    @get:Rule
    val backend = TestBackend()

    /**
     * Runs the main-looper tasks that fall due within the next ms of Robolectric's paused clock,
     * so delayed posts fire without real waiting; tests call it inside waitFor conditions, so each
     * poll moves time forward.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** MainActivity opened as [me]. */
    private fun open(me: LoginInfoBean): Pair<MainActivity, MainTabFragment> {
        // Sign-in comes before the activity is built, so MainActivity starts as this user.
        backend.signIn(me)
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home tab lives in the child fragment manager of MainTabParentFragment; single()
        // fails the test if either level holds no match or several.
        val tab = act.supportFragmentManager.fragments.filterIsInstance<MainTabParentFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<MainTabFragment>().single()
        // Returning before the first sub-tab reports isInitRoot would hand callers an unset or
        // unloaded mTabFragment1, which they dereference with !!.
        backend.waitFor("home tab") { tab.mTabFragment1?.isInitRoot() == true }
        return act to tab
    }

    /** [u] bound to a matchmaker of its own, so no referrer prompt shows. */
    private fun bound(u: LoginInfoBean, phone: String): LoginInfoBean {
        val mm = backend.matchmaker(phone)
        // The bind uses u's own token, so the server records the matchmaker for u before any
        // screen opens.
        backend.ok(u.token) { it.bindHongniang(u.userId, mm.userId) }
        return u
    }

    /**
     * Yields null when nothing is under the tag or the fragment there is not a T; callers pass
     * another tag where a dialog class is shown under a different name.
     */
    private inline fun <reified T : DialogFragment> dialog(act: MainActivity, tag: String = T::class.java.name): T? =
        act.supportFragmentManager.findFragmentByTag(tag) as? T

    /** The view of the dialog [T] once it shows. */
    private inline fun <reified T : DialogFragment> shown(act: MainActivity, tag: String = T::class.java.name): View {
        // The fragment can be present before its view is created, so waiting for the view keeps
        // requireView from throwing.
        backend.waitFor(T::class.java.simpleName) { dialog<T>(act, tag)?.view != null }
        return dialog<T>(act, tag)!!.requireView()
    }

    /** The next activity [act] started of class [cls] (the location permission request may come first). */
    private fun started(act: MainActivity, cls: Class<*>): Intent {
        // The condition can run more than once and reassigns found on each run, so the intent
        // returned comes from the run that matched.
        var found: Intent? = null
        backend.waitFor(cls.simpleName) {
            // generateSequence pulls nextStartedActivity until it returns null, and firstOrNull
            // stops at the first match; intents queued before the match are dropped, those after
            // it stay queued, and with no match the whole queue is emptied.
            found = generateSequence { shadowOf(act).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    @Test
    fun filtersTheFeedBySexAndCoinsAndKeepsTheFilter() {
        // The two invitations differ in both sex and coins: 50 coins from a sex-1 member and 100
        // from a sex-0 member, so each filter step removes a known row.
        val woman = backend.member("13930010000", 1).also { backend.invitation(it, 50) }
        backend.member("13930010001", 0).also { backend.invitation(it, 100) }
        val (act, tab) = open(bound(backend.member("13930010002", 0), "13930010003"))
        val feed = tab.mTabFragment1!!
        // Both seeded invitations must be in the feed before filtering, or the narrowing below
        // would prove nothing.
        backend.waitFor("feed") { feed.getListData().size == 2 }

        backend.click(act.findViewById(R.id.tuijian_text))
        val filter = shown<MainShaixuanDialogFragment>(act)
        backend.click(filter.findViewById(R.id.xingbie_nv_text))
        backend.click(filter.findViewById(R.id.confirm_text))
        backend.waitFor("women only") { feed.getListData().map { it.singleInfo.userId } == listOf(woman.userId) }
        // The choice is also stored in the saved filter JSON as sexSelect 1.
        assertTrue(getShaixuanInfoJsonStr(act).contains("\"sexSelect\":1"))

        backend.click(act.findViewById(R.id.tuijian_text))
        // The old dialog can still sit under the tag for a moment, so the test waits until the tag
        // holds a view other than the first one.
        backend.waitFor("reopened") { dialog<MainShaixuanDialogFragment>(act)?.view != filter }
        val again = shown<MainShaixuanDialogFragment>(act)
        assertTrue(again.findViewById<View>(R.id.xingbie_nv_text).isSelected)
        backend.click(again.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(3)!!.itemView) // 100
        backend.click(again.findViewById(R.id.confirm_text))
        // Worked case: the sex filter keeps only the woman, whose invitation is 50 coins, and
        // adding the 100 threshold leaves no row.
        backend.waitFor("no woman from 100 up") { feed.getListData().isEmpty() }
    }

    @Test
    fun searchesAMatchmakerByNickname() {
        // This matchmaker is built on a plain user and given the nickname the search must find.
        val mm = backend.matchmaker(backend.user("13930020000"), "月老阿红")
        val (act, _) = open(bound(backend.member("13930020001", 0), "13930020002"))
        backend.click(act.findViewById(R.id.sousuo_img))
        val search = Robolectric.buildActivity(SearchActivity::class.java, started(act, SearchActivity::class.java)).setup().get()
        assertEquals("输入id或红娘昵称", search.findViewById<EditText>(R.id.search_edit).hint.toString())
        // Only part of the nickname is typed, so the search must match inside the name.
        search.findViewById<EditText>(R.id.search_edit).setText("阿红")
        backend.click(search.findViewById(R.id.search_text))
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        backend.waitFor("result") { list.childCount == 1 }
        assertTrue(backend.texts(list).toString(), backend.texts(list).contains("月老阿红"))
        backend.click(list.getChildAt(0))
        // The row starts the profile from the search activity itself, so that activity's shadow
        // queue is read instead of calling started.
        val profile = shadowOf(search).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, profile.component!!.className)
        assertEquals(mm.userId, profile.getIntExtra("objectId", 0))
    }

    @Test
    fun bindsAReferrerMatchmakerByNickname() {
        val mm = backend.matchmaker(backend.user("13930030000"), "红娘小美")
        // me is left unbound, which is the case where the home tab raises the referrer prompt.
        val me = backend.member("13930030001", 0)
        val (act, _) = open(me)
        // The prompt appears only after main-looper time passes, so each poll advances 400 ms
        // before looking.
        backend.waitFor("prompt") { advance(400); dialog<DianzanShareDialogFragment>(act)?.view != null }
        val prompt = dialog<DianzanShareDialogFragment>(act)!!.requireView()
        val name = prompt.findViewById<EditText>(R.id.name_tip_edit)

        // An empty name is rejected with a toast checked at once; an unknown name produces its
        // toast only after the backend replies, hence the wait.
        backend.click(prompt.findViewById(R.id.confirm_text))
        assertEquals("请输入红娘昵称", backend.lastToast())
        name.setText("没有这个人")
        backend.click(prompt.findViewById(R.id.confirm_text))
        backend.waitFor("unknown") { backend.lastToast() == "红娘昵称不存在，请重新输入" }

        name.setText("红娘小美")
        backend.click(prompt.findViewById(R.id.confirm_text))
        // A matching nickname opens mm's profile and also records mm as me's recommending user,
        // which the last assertion reads with me's token.
        val profile = started(act, UserInfoActivity::class.java)
        assertEquals(mm.userId, profile.getIntExtra("objectId", 0))
        assertEquals(7, profile.getIntExtra("entryType", 0))
        assertEquals(mm.userId, backend.ok(me.token) { it.userInfo(me.userId) }!!.recommendUserInfo.userId)
    }

    @Test
    fun forwardsTheVideoWithAPosterAndCountsTheForward() {
        val author = backend.member("13930040000", 1).also { backend.invitation(it) }
        val (act, tab) = open(bound(backend.member("13930040001", 0), "13930040002"))
        backend.waitFor("feed") { tab.mTabFragment1!!.getListData().size == 1 }

        backend.click(act.findViewById(R.id.zhuanfa_tip_layout))
        backend.click(shown<ZhuanfaShareDialogFragment>(act).findViewById(R.id.weixin_text))
        // The weixin_text option leads to the poster dialog, and the forward is counted for the
        // author once time moves on.
        shown<HaibaoTipDialogFragment>(act)
        // advance(200) on each poll lets the delayed work after the poster run; the count is read
        // from the author's own userInfo.
        backend.waitFor("forwarded") { advance(200); backend.ok(author.token) { it.userInfo(author.userId) }!!.forwardNum == 1 }

        backend.click(act.findViewById(R.id.zhuanfa_tip_layout))
        backend.click(shown<ZhuanfaShareDialogFragment>(act).findViewById(R.id.money_text))
        assertEquals(2, started(act, XieyiActivity::class.java).getIntExtra("type", 2))
    }

    @Test
    fun opensTheGiftAndSubmissionBasketsFromTheirBadges() {
        // me is a bound member made a matchmaker, so it can both own an invitation and publish a
        // solicitation.
        val me = backend.matchmaker(bound(backend.member("13930050000", 1), "13930050001"), "红娘50000")
        val inviteId = backend.invitation(me)
        val fan = backend.member("13930050002", 0).also { backend.buy(it, 2) }
        backend.ok(fan.token) { it.canyuYaoyue(fan.userId, inviteId, me.userId, 2, 1, 0) }
        backend.buy(me, 5)
        // me buys package 5 before publishing the solicitation, and the solicitation's id is then
        // read back from me's userInfo.
        backend.ok(me.token) { it.fabuzhenggao(me.userId, "5", null, null, "征稿", "30") }
        val solicitation = backend.ok(me.token) { it.userInfo(me.userId) }!!.solicitation.id.toInt()
        // The first entry of fan's informationList is the video that gets submitted to the
        // solicitation.
        val video = backend.ok(fan.token) { it.userInfo(fan.userId) }!!.singleInfo.informationList[0].id.toInt()
        backend.ok(fan.token) { it.canyuTougao(fan.userId, solicitation, video) }
        // This gift from me to fan is what gives the gift basket's second page a row.
        backend.ok(me.token) { it.songliwu(me.userId, fan.userId, 2, 1, 0) }

        val (act, _) = open(me)
        backend.waitFor("badges") {
            act.findViewById<TextView>(R.id.liwulan_unread_tip_text).text.toString() == "1" && act.findViewById<TextView>(R.id.tougaolan_unread_tip_text).text.toString() == "1"
        }
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.liwulan_unread_tip_text).visibility)
        backend.click(act.findViewById(R.id.liwulan_layout))
        val gifts = Robolectric.buildActivity(LiwulanTabActivity::class.java, started(act, LiwulanTabActivity::class.java)).setup().get()
        backend.waitFor("gift row") { gifts.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 }
        // Switching the pager to page 1 makes the second list load; index [1] assumes the list
        // fragments sit in the manager in page order.
        gifts.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        val sent = gifts.supportFragmentManager.fragments.filterIsInstance<LiwulanListFragment>()[1].requireView().findViewById<RecyclerView>(R.id.recycler_view)
        backend.waitFor("sent row") { sent.childCount > 0 }
        assertEquals(View.GONE, sent.getChildAt(0).findViewById<View>(R.id.chengyishaixuan_tip_text).visibility)

        backend.click(act.findViewById(R.id.tougaolan_layout))
        val submissions = Robolectric.buildActivity(TougaolanTabActivity::class.java, started(act, TougaolanTabActivity::class.java)).setup().get()
        backend.waitFor("submission row") { submissions.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 }
    }

    @Test
    fun goesToMessagesAndToMyTeam() {
        // fan binds to me and sends it a gift, which gives me one unread message and one team
        // member.
        val me = backend.matchmaker(bound(backend.member("13930060000", 0), "13930060001"), "红娘60000")
        val fan = backend.member("13930060002", 1).also { backend.buy(it, 2) }
        backend.ok(fan.token) { it.bindHongniang(fan.userId, me.userId) }
        backend.ok(fan.token) { it.songliwu(fan.userId, me.userId, 2, 1, 0) }
        val (act, _) = open(me)

        backend.waitFor("unread") { act.findViewById<TextView>(R.id.xiaoxi_unread_tip_text).visibility == View.VISIBLE }
        assertEquals("1", act.findViewById<TextView>(R.id.xiaoxi_unread_tip_text).text.toString())
        backend.click(act.findViewById(R.id.xiaoxi_text))
        assertEquals(0, act.findViewById<ViewPager>(R.id.viewpager_main_tab).currentItem)

        backend.waitFor("team tip") { act.findViewById<View>(R.id.hongniangtuan_tip_layout).visibility == View.VISIBLE }
        backend.click(act.findViewById(R.id.hongniangtuan_tip_layout))
        val intent = started(act, ViewPagerListActivity::class.java)
        assertEquals(4, intent.getIntExtra("showType", 0))
        val team = Robolectric.buildActivity(ViewPagerListActivity::class.java, intent).setup().get()
        // Elvis binds tighter than >, so a missing recycler view counts as 0 children and the poll
        // continues instead of throwing.
        backend.waitFor("member") { team.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0 > 0 }
    }

    /** Three participants (gift 2, 50 coins) make the server ask the owner of [inviteId] to raise its deposit. */
    private fun crowd(owner: LoginInfoBean, inviteId: Int, base: Long) = (1..3).forEach { n ->
        val fan = backend.member("${base + n}", 0).also { backend.buy(it, 2) }
        // Phones are base+1 to base+3, for example 13930070011 to 13930070013 when base is
        // 13930070010, so they stay apart from the test's other accounts.
        backend.ok(fan.token) { it.canyuYaoyue(fan.userId, inviteId, owner.userId, 2, 1, 0) }
    }

    @Test
    fun raisesTheSincerityDepositWhenAsked() {
        val me = bound(backend.member("13930070000", 1), "13930070001")
        val inviteId = backend.invitation(me, 50)
        crowd(me, inviteId, 13930070010)
        val (act, _) = open(me)
        // Confirming the tip leads to the coin choice dialog, which is confirmed without changing
        // its selection.
        backend.click(shown<AppTipDialogFragment>(act).findViewById(R.id.confirm_text))
        backend.click(shown<SelectJinbiDialogFragment>(act).findViewById(R.id.confirm_text))
        // Worked case: the deposit starts at 50 and must read 100.0 after both confirmations.
        backend.waitFor("raised") { backend.ok(me.token) { it.yaoyueInfo(inviteId) }!!.coinNum == 100.0 }
    }

    @Test
    fun raisingWithoutCoinsOffersARechargeAndClosesThePrompt() {
        val me = bound(backend.member("13930080000", 1), "13930080001")
        backend.buy(me, 1)
        // The invitation is published directly with fabuYaoyue at 50 coins while me holds only
        // package 1, and its id is read from issueInvitation.
        backend.ok(me.token) { it.fabuYaoyue(me.userId, 0, "喝咖啡", "50", null, null, "30") }
        val inviteId = backend.ok(me.token) { it.userInfo(me.userId) }!!.issueInvitation.id.toInt()
        crowd(me, inviteId, 13930080010)
        val (act, _) = open(me)
        backend.click(shown<AppTipDialogFragment>(act).findViewById(R.id.confirm_text))
        backend.click(shown<SelectJinbiDialogFragment>(act).findViewById(R.id.confirm_text))
        // The recharge dialog reuses the AppTipDialogFragment tag, so the test waits for the
        // dialog under that tag to show the recharge label on its confirm button.
        backend.waitFor("recharge") { dialog<AppTipDialogFragment>(act)?.view?.findViewById<TextView>(R.id.confirm_text)?.text == "去充值" }
        backend.click(dialog<AppTipDialogFragment>(act)!!.requireView().findViewById(R.id.confirm_text))
        started(act, GoumaiJinbiActivity::class.java)
        // Taking the recharge path leaves the deposit at 50, and the pending raise is then
        // reported closed with isEnhance 0.
        assertEquals(50.0, backend.ok(me.token) { it.yaoyueInfo(inviteId) }!!.coinNum, 0.0)
        backend.waitFor("closed") { backend.ok(me.token) { it.tigaoCyjDaihuli() }!!.isEnhance == 0 }
    }

    /** [me] joined an invitation whose owner then raised the deposit above [me]'s gift. */
    private fun rejected(me: LoginInfoBean, owner: LoginInfoBean): Int {
        val inviteId = backend.invitation(owner, 50)
        backend.buy(me, 2)
        backend.ok(me.token) { it.canyuYaoyue(me.userId, inviteId, owner.userId, 2, 1, 0) }
        backend.ok(owner.token) { it.tigaoCyj(inviteId, "100") }
        return inviteId
    }

    @Test
    fun theRejectedInvitationPromptOffersAGiftAtTheNewDeposit() {
        val owner = backend.member("13930090000", 1)
        val me = bound(backend.member("13930090001", 0), "13930090002")
        rejected(me, owner)
        val (act, _) = open(me)
        // YaoyueJujueTipDialogFragment is looked up under AppTipDialogFragment's class name, the
        // tag it is shown with.
        val prompt = shown<YaoyueJujueTipDialogFragment>(act, AppTipDialogFragment::class.java.name)
        // The prompt must name the new deposit of 100 set by tigaoCyj in rejected.
        assertTrue(backend.texts(prompt).any { it.contains("诚意金至100金币") })
        backend.click(prompt.findViewById(R.id.confirm_text))
        shown<SendGiftDialogFragment>(act)
    }

    @Test
    fun theRejectedInvitationPromptIsMarkedReadWhenDeclined() {
        val owner = backend.member("13930090100", 1)
        val me = bound(backend.member("13930090101", 0), "13930090102")
        rejected(me, owner)
        val (act, _) = open(me)
        backend.click(shown<YaoyueJujueTipDialogFragment>(act, AppTipDialogFragment::class.java.name).findViewById(R.id.cancel_text))
        backend.waitFor("read") { backend.ok(me.token) { it.yaoyuejujueDaihuli() }!!.status == 0 }
    }
}
