/*
 * Tests the message lists reached from MainActivity and from MessageTabActivity. Seeded likes and
 * gift invitations must appear as rows, run countdowns, reload on server events, and cancel for
 * both sides with an optional block. With too few coins, the list must be cut to three rows and
 * offer a recharge. all flattens the nested fragment tree, tap selects an XTabLayout tab the way a
 * touch does and lets the looper settle, and show combines them to reach one page and sub-tab.
 * Each test signs in before building its activity.
 */
package melvator.hzy.app.message

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.mine.GoumaiJinbiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageListTest {
    @get:Rule
    val backend = TestBackend()

    /**
     * Depth-first, with each fragment listed before the fragments of its own child manager, so
     * nested lists are found at any depth.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    private fun tap(tabs: MessageTabParentFragment, index: Int) {
        (tabs.requireView().findViewById<XTabLayout>(R.id.tab_layout_message).getTabAt(index)!!.customView!!.parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The list of the message page's tab [page] (0 我喜欢的, 1 喜欢我的), sub-tab [child] (0 点赞, 1 礼物, 2 收藏), selected as a user does. */
    private fun show(activity: FragmentActivity, page: Int, child: Int): RecyclerView {
        val parents = all(activity.supportFragmentManager).filterIsInstance<MessageTabParentFragment>()
        // The outer tab parent is assumed to come first in all's parent-before-child order.
        tap(parents.first(), page)
        tap(parents.single { it.arguments?.getInt("entryType") == MessageTabParentFragment.ENTRY_TYPE_CHILD && it.arguments?.getInt("position") == page }, child)
        // Lists are keyed by entryType page * 3 + child, so page 1 with child 1 gives 4 and page 1
        // with child 0 gives 3.
        return all(activity.supportFragmentManager).filterIsInstance<MessageListFragment>()
            .single { it.arguments?.getInt("entryType") == page * 3 + child }.requireView().findViewById(R.id.recycler_view)
    }

    @Test
    fun likesAndGiftsReceivedShowWithCountdownsReloadOnTheSocketAndCancelForBoth() {
        val me = backend.member("13960000031", 1)
        val fan = backend.member("13960000032")
        val other = backend.user("13960000033")
        val invite = backend.invitation(me)
        backend.buy(fan, 2)
        backend.ok(fan.token) { it.canyuYaoyue(fan.userId, invite, me.userId, 2, 1, 0) }
        backend.ok(fan.token) { it.likeVod(fan.userId, me.userId, 0) }
        backend.signIn(me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The balance must reach 50 and the server must report me online before the lists open,
        // because the later reload depends on that connection.
        backend.waitFor("the balance and the socket") {
            getBanlance(main) >= 50 && backend.ok(me.token) { it.userInfo(me.userId) }!!.isOnline == 1
        }
        backend.click(main.findViewById(R.id.xiaoxi_text))

        val gifts = show(main, 1, 1)
        backend.waitFor("the gift") { gifts.childCount == 1 }
        val countdown = gifts.getChildAt(0).findViewById<TextView>(R.id.dengdai_shichang_tip_text_yaoyue_bot)
        val first = countdown.text.toString()
        // The first text can be set before any tick, so the test waits for a change and then
        // requires the text to start with 00:29:.
        backend.waitFor("the countdown") { countdown.text.toString() != first }
        assertTrue(countdown.text.toString(), countdown.text.startsWith("00:29:"))

        val likes = show(main, 1, 0)
        backend.waitFor("the like") { likes.childCount == 1 }
        backend.ok(other.token) { it.likeVod(other.userId, me.userId, 0) }
        backend.ok(fan.token) { it.fabuYaoyue(fan.userId, 0, "看电影", "50", null, null, "30") }
        // A like from other and a new invitation from fan must make the likes list reload to two
        // rows without any tap.
        backend.waitFor("the reload on the socket's new invitation") { likes.childCount == 2 }
        assertEquals("赞了我", likes.getChildAt(0).findViewById<MessageZanshoucangLayout>(R.id.messageZanshoucangLayout)
            .findViewById<TextView>(R.id.content_tip_text).text.toString())

        backend.click(likes.getChildAt(0).findViewById(R.id.delete_tip_text_zan_shoucang))
        backend.click(backend.tipDialog(main).findViewById(R.id.confirm_text))
        backend.waitFor("the cancel") { likes.adapter!!.itemCount == 1 }
        // The cancel is checked on the other side too: other's notifyList call returns no entries.
        assertEquals(0, backend.ok(other.token) { it.notifyList(other.userId, 3, 0, 1) }!!.list.size)
    }

    @Test
    fun cancellingWithTheBlockTickedAlsoBlocksTheOtherUser() {
        val me = backend.member("13960000039", 1).also { backend.buy(it, 1) }
        val kept = backend.user("13960000040")
        val blocked = backend.user("13960000041")
        for (u in listOf(kept, blocked)) backend.ok(u.token) { it.likeVod(u.userId, me.userId, 0) }
        backend.signIn(me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        backend.waitFor("the balance") { getBanlance(main) >= 50 }
        backend.click(main.findViewById(R.id.xiaoxi_text))
        val likes = show(main, 1, 0)
        backend.waitFor("the likes") { likes.childCount == 2 }

        // Row 1 goes first, unticked, then row 0, ticked. Removing the lower row keeps row 0 at
        // index 0, and the expected itemCount equals the row index, 1 then 0.
        for ((row, tick) in listOf(1 to false, 0 to true)) {
            backend.click(likes.getChildAt(row).findViewById(R.id.delete_tip_text_zan_shoucang))
            val confirm = backend.tipDialog(main)
            assertEquals("同时屏蔽对方", confirm.findViewById<TextView>(R.id.select_tip_text).text.toString())
            if (tick) backend.click(confirm.findViewById(R.id.select_tip_text))
            backend.click(confirm.findViewById(R.id.confirm_text))
            backend.waitFor("the cancel") { likes.adapter!!.itemCount == row }
        }
        backend.waitFor("the block") { backend.ok(me.token) { it.heimingdanList(1) }!!.list.isNotEmpty() }
        // Only the ticked cancel blocks, so this passes only if row 0 held the like from blocked,
        // the later liker.
        assertEquals(listOf(blocked.userId), backend.ok(me.token) { it.heimingdanList(1) }!!.list.map { it.userInfo.userId })
    }

    @Test
    fun underFiftyCoinsNoCancelOnlyThreeRowsAndTheLastOffersARecharge() {
        val me = backend.member("13960000034", 1)
        for (phone in listOf("13960000035", "13960000036", "13960000037", "13960000038")) {
            val fan = backend.user(phone)
            backend.ok(fan.token) { it.likeVod(fan.userId, me.userId, 0) }
        }
        backend.signIn(me)
        // The activity opens on position 1 and positionChild 0, and show taps those same tabs
        // again.
        val messages = Robolectric.buildActivity(MessageTabActivity::class.java, Intent(backend.context, MessageTabActivity::class.java)
            .putExtra("position", 1).putExtra("positionChild", 0)).setup().get()
        val likes = show(messages, 1, 0)
        // Four users like me, yet only three rows may show.
        backend.waitFor("the likes") { likes.childCount == 3 }

        val rows = (0..2).map { likes.getChildAt(it) }
        assertTrue(rows.all { it.findViewById<View>(R.id.delete_tip_text_zan_shoucang).visibility == View.GONE })
        // No row offers cancel, and only the third offers recharge; its chongzhi_text opens
        // GoumaiJinbiActivity.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.chongzhi_tip_layout).visibility })
        backend.click(rows[2].findViewById<MessageZanshoucangLayout>(R.id.messageZanshoucangLayout).findViewById(R.id.chongzhi_text))
        assertEquals(GoumaiJinbiActivity::class.java.name, shadowOf(messages).nextStartedActivity.component!!.className)
    }
}
