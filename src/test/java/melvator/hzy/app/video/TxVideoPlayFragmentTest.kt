/*
 * Tests drive the home feed through MainActivity under Robolectric, with the TestBackend rule
 * creating members, publishing their invitations, signing the viewer in and waiting for
 * conditions. publish adds an invitation for a member and returns that member. openFeed builds the
 * activity and waits until the feed holds the expected number of items and shows a row. advance
 * moves the main looper's clock so delayed work such as playback start and long presses can run.
 * Server calls through backend.ok check that what the screen shows matches the server.
 */
package melvator.hzy.app.video

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.basbean.LoginInfoBean
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.main.MainTabFragment
import melvator.hzy.app.main.MainTabParentFragment
import melvator.hzy.app.mine.UserInfoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The home feed (TxVideoPlayFragment inside MainTabFragment) as a signed-in user sees it from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class TxVideoPlayFragmentTest {
    @get:Rule
    val backend = TestBackend()

    private fun publish(u: LoginInfoBean, coin: Int = 50): LoginInfoBean = u.also { backend.invitation(it, coin) }

    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The feed is reached through two fragment managers: the single MainTabParentFragment in the
     * activity, then the single MainTabFragment inside it. single() throws when there is none or
     * more than one, and mTabFragment1 is forced non-null.
     */
    private fun feedOf(act: MainActivity) = act.supportFragmentManager.fragments.filterIsInstance<MainTabParentFragment>().single()
        .childFragmentManager.fragments.filterIsInstance<MainTabFragment>().single().mTabFragment1!!

    /** MainActivity opened as the signed-in user, with its feed loaded. */
    private fun openFeed(size: Int): Pair<MainActivity, TxVideoPlayFragment> {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = feedOf(act)
        backend.waitFor("feed") { feed.getListData().size == size && recycler(act).childCount > 0 }
        return act to feed
    }

    private fun recycler(act: MainActivity) = act.findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun browsesPagesOfInvitationsWithCountdownPlaybackAndBlurredPrivateCovers() {
        // Ten members, 13930000100 to 13930000109, each publish an invitation with the default 50
        // coins; it = 0 gives "1393000" + "0100".
        repeat(10) { publish(backend.member("1393000%04d".format(it + 100), 1)) }
        // This author publishes last, with 80 coins, and then changes a setting. The checks below
        // expect its invitation first in the feed, with the blurred cover view visible and 80 as
        // its coin text.
        val private = publish(backend.member("13930000200", 1), 80)
        backend.ok(private.token) { it.updateUserInfoSettingInfo(private.userId, 1, null, null, null, null) }
        backend.signIn(backend.member("13930000201", 0))
        // Eleven invitations exist, but the first load is expected to hold ten. The eleventh
        // arrives only with the second page, after the scroll below.
        val (act, feed) = openFeed(10)

        val item = recycler(act).getChildAt(0)
        assertEquals(private.userId, feed.getCurrentVod()!!.singleInfo.userId)
        assertEquals(View.VISIBLE, item.findViewById<ImageView>(R.id.iv_cover_gs).visibility)
        assertEquals("80", item.findViewById<TextView>(R.id.jinbi_text_yaoyue).text.toString())
        val countdown = item.findViewById<TextView>(R.id.dengdai_shichang_tip_text_yaoyue)
        val started = countdown.text.toString()
        // The countdown may already have ticked once when read, so both 00:30:ss and 00:29:ss
        // pass. The text itself is the failure message.
        assertTrue(started, started.matches(Regex("00:(29|30):\\d\\d")))
        backend.waitFor("countdown") { countdown.text.toString() != started }
        val player = item.findViewById<TXVideoBaseView>(R.id.vod_player)
        backend.waitFor("playing") { advance(500); player.currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING }

        // Scrolling near the end of the first page and letting 3 s pass should make the feed load
        // page 2, which brings it to 11 items.
        recycler(act).smoothScrollToPosition(8)
        advance(3000)
        backend.waitFor("page 2") { feed.getListData().size == 11 }
    }

    @Test
    fun longPressBlocksTheAuthorAndOffersTheBlockList() {
        val a = publish(backend.member("13930000300", 1))
        val b = publish(backend.member("13930000301", 1))
        val me = backend.signIn(backend.member("13930000302", 0))
        val (act, feed) = openFeed(2)
        val author = feed.getCurrentVod()!!.singleInfo.userId
        assertEquals(b.userId, author)

        val video = recycler(act).getChildAt(0).findViewById<View>(R.id.tcv_video_view)
        val down = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, then a second passes, which is longer than the system
        // long-press timeout, so the view sees a long press rather than a tap. The tip dialog it
        // opens is then found by its class-name tag.
        video.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        advance(1000)
        val tip = act.supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name) as AppTipDialogFragment
        backend.click(tip.requireView().findViewById(R.id.confirm_text))
        backend.waitFor("blocked") { backend.lastToast() == "屏蔽成功" }
        // After the block, the author's invitation leaves the feed and the author is the only
        // entry in the viewer's block list on the server.
        assertEquals(listOf(a.userId), feed.getListData().map { it.singleInfo.userId })
        assertEquals(author, backend.ok(me.token) { it.heimingdanList(1) }!!.list.single().userInfo.userId)

        val again = SystemClock.uptimeMillis()
        recycler(act).getChildAt(0).findViewById<View>(R.id.tcv_video_view)
            .dispatchTouchEvent(MotionEvent.obtain(again, again, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        advance(1000)
        backend.click((act.supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name) as AppTipDialogFragment)
            .requireView().findViewById(R.id.dialog_tip_text_bot))
        // More than one activity may have been started. generateSequence drains
        // nextStartedActivity until it returns null, and first picks the ViewPagerListActivity
        // intent, throwing if none was started.
        val next = generateSequence { shadowOf(act).nextStartedActivity }.first { it.component?.className == ViewPagerListActivity::class.java.name }
        assertEquals(3, next.getIntExtra("showType", 0))
        val blocked = Robolectric.buildActivity(ViewPagerListActivity::class.java, next).setup().get()
        backend.waitFor("block list") { blocked.findViewById<RecyclerView>(R.id.recycler_view)?.childCount == 1 }
    }

    @Test
    fun opensTheAuthorsProfileAndRefreshesTheInvitationDetail() {
        val a = publish(backend.member("13930000400", 1))
        val me = backend.signIn(backend.member("13930000401", 0))
        val (act, feed) = openFeed(1)
        val inviteId = feed.getCurrentVod()!!.id.toInt()
        // The coin amount is raised to 100 directly on the server. Tapping the invitation's info
        // area must fetch the detail again and show the new value.
        backend.ok(a.token) { it.tigaoCyj(inviteId, "100") }
        val id = "ID：" + backend.ok(me.token) { it.userInfo(a.userId) }!!.username

        backend.click(recycler(act).getChildAt(0).findViewById(R.id.yaoyue_info_layout))
        backend.waitFor("detail") { feed.getCurrentVod()!!.coinNum == 100.0 }
        backend.waitFor("shown") { recycler(act).getChildAt(0).findViewById<TextView>(R.id.jinbi_text_yaoyue).text.toString() == "100" }

        backend.click(recycler(act).getChildAt(0).findViewById(R.id.header_icon_layout))
        backend.waitFor("profile tab") { act.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager_main_tab).currentItem == 2 }
        val profile = act.supportFragmentManager.fragments.filterIsInstance<UserInfoFragment>().single()
        backend.waitFor("author's profile") { profile.view?.findViewById<TextView>(R.id.id_text_mine)?.text?.toString() == id }
    }

    @Test
    fun anInvitationPublishedWhileTheFeedIsEmptyIsPushedIntoIt() {
        val me = backend.signIn(backend.member("13930000500", 0))
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val empty = act.getString(hzy.app.networklibrary.R.string.base_empty_no_data_text)
        backend.waitFor("empty feed") { feedOf(act).view?.let { backend.texts(it).contains(empty) } == true }
        // The test treats the viewer showing as online on the server as the sign that the app's
        // socket is connected. After that, the invitation published next must reach the empty feed
        // without a reload.
        backend.waitFor("the socket") { backend.ok(me.token) { it.userInfo(me.userId) }!!.isOnline == 1 }
        val a = publish(backend.member("13930000501", 1))
        backend.waitFor("pushed") { feedOf(act).getListData().map { it.singleInfo.userId } == listOf(a.userId) }
    }
}
