/*
 * Covers answering a received gift or invitation from the sender's profile in UserInfoActivity.
 * member creates a member and makes a purchase for them through the backend. handle opens the
 * sender's page with an entryType and waits for the action bar. confirm taps accept or reject,
 * then the confirm button of the AppTipDialogFragment that shows the given question. Each test
 * then waits for the result dialog and checks the gift status or the coin balances on the server.
 */
package melvator.hzy.app.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.basbean.LoginInfoBean
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Accepting or rejecting a gift or an invitation received, on the sender's profile. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    @get:Rule
    val backend = TestBackend()

    private fun member(phone: String, sex: Int): LoginInfoBean = backend.member(phone, sex).also { backend.buy(it, 2) }

    /** [sender]'s profile opened from the gift basket as [entryType] (1 gift, 10 invitation), its action bar up. */
    private fun handle(sender: LoginInfoBean, entryType: Int): UserInfoActivity {
        // objectId is the sender whose page is shown, and entryType selects gift or invitation
        // handling.
        val intent = Intent(backend.context, UserInfoActivity::class.java).putExtra("objectId", sender.userId).putExtra("entryType", entryType)
        return Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup().get().also {
            backend.waitFor("action bar") { it.findViewById<View>(R.id.action_bot_layout).visibility == View.VISIBLE }
        }
    }

    private fun confirm(page: UserInfoActivity, button: Int, question: String) {
        backend.click(page.findViewById(button))
        // backend.dialog finds the tip dialog carrying this exact question, so a changed prompt
        // fails the test here.
        backend.click(backend.dialog(page, AppTipDialogFragment::class.java, question).findViewById(R.id.confirm_text))
    }

    private fun coins(u: LoginInfoBean) = backend.ok(u.token) { it.userInfo(u.userId) }!!.walletInfo.goldCoins

    @Test
    fun acceptAGiftReceived() {
        val me = backend.signIn(member("13940000301", 1))
        val sender = member("13940000302", 0)
        backend.ok(sender.token) { it.songliwu(sender.userId, me.userId, 2, 1, 0) }
        val page = handle(sender, 1)
        val countdown = page.findViewById<TextView>(R.id.daojishi_text_user)
        // The pattern requires two spaces and then hours of 23 or 24, so the gift's countdown
        // starts close to a full day. The next wait checks that it actually ticks.
        assertTrue(countdown.text.toString(), countdown.text.matches(Regex("送我礼物 {2}2[34]:[0-5]\\d:[0-5]\\d")))
        val first = countdown.text.toString()
        backend.waitFor("countdown ticks") { countdown.text.toString() != first }

        confirm(page, R.id.tongyi_text, "确定同意接收礼物吗？若同意，需扣除对方送出的等额金币")
        // Waits for a tip dialog whose texts include the accepted message.
        backend.waitFor("answer") { page.supportFragmentManager.fragments.any { f -> f is AppTipDialogFragment && f.view?.let { backend.texts(it).contains("已同意接收礼物") } == true } }
        assertEquals(1, backend.ok(me.token) { it.shoudaoliwuList(1) }!!.giftInfoList.list.single().status)
        // After accepting, the recipient's balance on the server is 250.
        assertEquals(250.0, coins(me), 0.0)
    }

    @Test
    fun rejectAnInvitationJoined() {
        val me = backend.signIn(member("13940000303", 1))
        val sender = member("13940000304", 0)
        backend.ok(me.token) { it.fabuYaoyue(me.userId, 0, "喝咖啡", "50", null, null, "30") }
        // The id of the invitation just published, read from the publisher's own profile.
        val inviteId = backend.ok(me.token) { it.userInfo(me.userId) }!!.issueInvitation.id.toInt()
        backend.ok(sender.token) { it.canyuYaoyue(sender.userId, inviteId, me.userId, 3, 1, 0) }
        // Joining leaves the sender with 200 coins.
        assertEquals(200.0, coins(sender), 0.0)

        val page = handle(sender, 10)
        // The invitation's countdown reads 00:2x, far shorter than the gift's.
        assertTrue(page.findViewById<TextView>(R.id.daojishi_text_user).text.startsWith("送我礼物  00:2"))
        confirm(page, R.id.jujue_text, "确定拒绝邀约吗？")
        backend.waitFor("answer") { page.supportFragmentManager.fragments.any { f -> f is AppTipDialogFragment && f.view?.let { backend.texts(it).contains("已拒绝") } == true } }
        // After the rejection the sender has 300, which is 100 more than after joining.
        assertEquals(300.0, coins(sender), 0.0)
    }
}
