/*
 * Exercises SendGiftDialogFragment opened from UserInfoActivity. member seeds an account with
 * coins and, if asked, a 50-coin invitation. profile opens another user's page and waits until it
 * has loaded. giftDialog taps either the join button or the plain gift button and waits for the
 * gift list, and gift finds one gift row by its name. Each test signs in the giver before opening
 * a profile, then checks toasts, started activities, follow-up dialogs, and what the server
 * reports for the giver and the receiver.
 */
package melvator.hzy.app.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.basbean.LoginInfoBean
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.mine.GoumaiJinbiActivity
import melvator.hzy.app.mine.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Joining an invitation with a gift and sending a gift, from the other user's profile. */
@RunWith(RobolectricTestRunner::class)
class SendGiftDialogFragmentTest {
    @get:Rule
    val backend = TestBackend()

    /** A member with the coins of recharge package [setmeal] and, when [waitMinutes] is given, a 50-coin invitation. */
    private fun member(phone: String, sex: Int, setmeal: Int = 2, waitMinutes: Int? = null): LoginInfoBean =
        backend.member(phone, sex).also { u ->
            backend.buy(u, setmeal)
            // waitMinutes becomes the last argument of fabuYaoyue as a string, and the coin figure
            // of the invitation is always 50.
            if (waitMinutes != null) backend.ok(u.token) { it.fabuYaoyue(u.userId, 0, "喝咖啡", "50", null, null, "$waitMinutes") }
        }

    /** [of]'s profile page, loaded. */
    private fun profile(of: LoginInfoBean): UserInfoActivity {
        val intent = Intent(backend.context, UserInfoActivity::class.java).putExtra("objectId", of.userId).putExtra("entryType", 0)
        return Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup().get().also {
            // The page counts as loaded once id_text_mine shows non-empty text.
            backend.waitFor("profile") { it.findViewById<TextView>(R.id.id_text_mine)?.text?.isNotEmpty() == true }
        }
    }

    /** Taps [button] on the profile and returns the gift dialog once its gifts are listed. */
    private fun giftDialog(page: UserInfoActivity, button: Int): View {
        backend.click(page.findViewById(button))
        // The fragment appears before its view and list, so the test first waits for it in the
        // fragment manager and then for at least one listed gift.
        backend.waitFor("gift dialog") { page.supportFragmentManager.fragments.any { it is SendGiftDialogFragment } }
        val dialog = backend.dialog(page, SendGiftDialogFragment::class.java)
        backend.waitFor("gifts") { dialog.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 }
        return dialog
    }

    /**
     * Only rows currently laid out in the recycler are searched, so a gift scrolled out of view
     * makes first throw NoSuchElementException; the view returned is the row's gift_info_layout,
     * not the row itself.
     */
    private fun gift(dialog: View, name: String): View = dialog.findViewById<RecyclerView>(R.id.recycler_view).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.name_text).text == name }
            .findViewById(R.id.gift_info_layout)
    }

    private fun received(u: LoginInfoBean) = backend.ok(u.token) { it.shoudaoliwuList(1) }!!.giftInfoList.list

    @Test
    fun joinAnInvitationWithAGift() {
        val owner = member("13940000201", 1, waitMinutes = 30)
        val me = backend.signIn(member("13940000202", 0))
        val page = profile(owner)
        val dialog = giftDialog(page, R.id.canyu_yaoyue_text)
        // In the join flow 巧克力 is already selected when the dialog opens, so confirm is tapped
        // without choosing a gift.
        assertTrue(gift(dialog, "巧克力").isSelected)
        backend.click(dialog.findViewById(R.id.confirm_text))
        backend.waitFor("sent") { backend.lastToast() == "礼物已送出，等待对方回复" }
        // A sent gift leaves a GiftTipDialogFragment on the profile, and the receiver's received
        // list holds exactly that gift.
        assertTrue(page.supportFragmentManager.fragments.any { it is GiftTipDialogFragment })
        assertEquals("巧克力", received(owner).single().gift.name)
        assertEquals(250.0, backend.ok(me.token) { it.userInfo(me.userId) }!!.walletInfo.goldCoins, 0.0)
    }

    @Test
    fun sendAGiftOffline() {
        val target = member("13940000203", 1)
        backend.signIn(member("13940000204", 0))
        val dialog = giftDialog(profile(target), R.id.wu_yaoyue_layout)
        // Opened from wu_yaoyue_layout, the confirm button carries a different label, and any gift
        // can be picked before sending.
        assertEquals("送出", dialog.findViewById<TextView>(R.id.confirm_text).text.toString())
        backend.click(gift(dialog, "钻戒"))
        backend.click(dialog.findViewById(R.id.confirm_text))
        backend.waitFor("sent") { backend.lastToast() == "礼物已送出，等待对方回复" }
        assertEquals("钻戒", received(target).single().gift.name)
    }

    @Test
    fun giftChecksValueSmsAndCoins() {
        val owner = member("13940000205", 1, waitMinutes = 30)
        val noSms = member("13940000206", 1).also { u -> backend.ok(u.token) { it.updateUserInfoSettingInfo(u.userId, null, null, null, null, 0) } }
        val other = member("13940000207", 1)
        // The giver holds only package 1, which the coin and SMS checks below depend on.
        backend.signIn(member("13940000208", 0, setmeal = 1))

        val page = profile(owner)
        val join = giftDialog(page, R.id.canyu_yaoyue_text)
        backend.click(gift(join, "玫瑰"))
        // On the 50-coin invitation, tapping 玫瑰 is refused with the value toast.
        assertEquals("礼物金币须不小于50金币", backend.lastToast())
        backend.click(gift(join, "钻戒"))
        backend.click(join.findViewById(R.id.confirm_text))
        // 钻戒 can be selected, but confirming it raises a coin-shortage AppTipDialogFragment, and
        // that dialog's confirm button opens GoumaiJinbiActivity.
        backend.waitFor("no coins") { page.supportFragmentManager.fragments.any { it is AppTipDialogFragment } }
        backend.click(backend.dialog(page, AppTipDialogFragment::class.java, "金币不足").findViewById(R.id.confirm_text))
        assertEquals(GoumaiJinbiActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)

        // noSms set the last argument of updateUserInfoSettingInfo to 0, so tapping the SMS option
        // toward it gets a refusal toast.
        backend.click(giftDialog(profile(noSms), R.id.wu_yaoyue_layout).findViewById(R.id.duanxin_tongzhi_tip_img))
        assertEquals("对方已拒绝接收短信", backend.lastToast())
        val send = giftDialog(profile(other), R.id.wu_yaoyue_layout)
        backend.click(send.findViewById(R.id.duanxin_tongzhi_tip_img))
        assertEquals("短信通知对方，需预留100及以上金币", backend.lastToast())
        // Toward a receiver who has not turned SMS off, the giver's coins fall short, so the
        // option stays unselected.
        assertEquals(false, send.findViewById<View>(R.id.duanxin_tongzhi_tip_img).isSelected)
    }

    @Test
    fun joinGatesSelfTimeAndProfile() {
        val hurried = member("13940000209", 1, waitMinutes = 1)
        val me = backend.signIn(member("13940000210", 0))
        // A one-minute invitation is refused at the join tap with a toast about remaining time.
        backend.click(profile(hurried).findViewById(R.id.canyu_yaoyue_text))
        assertEquals("邀约剩余时间不足，不可送礼", backend.lastToast())
        // On the giver's own profile, the gift button gives the self-gift toast.
        backend.click(profile(me).findViewById(R.id.wu_yaoyue_layout))
        assertEquals("不能给自己送礼", backend.lastToast())

        // Signing in an account made by backend.user switches the giver; joining then yields an
        // AppTipDialogFragment, matched by its profile text.
        backend.signIn(backend.user("13940000211"))
        val page = profile(member("13940000212", 1, waitMinutes = 30))
        backend.click(page.findViewById(R.id.canyu_yaoyue_text))
        backend.waitFor("profile gate") { page.supportFragmentManager.fragments.any { it is AppTipDialogFragment } }
        backend.dialog(page, AppTipDialogFragment::class.java, "资料不完善，不能参与邀约")
    }

    @Test
    fun previewAGift() {
        val target = member("13940000213", 1)
        backend.signIn(member("13940000214", 0))
        val page = profile(target)
        val dialog = giftDialog(page, R.id.wu_yaoyue_layout)
        gift(dialog, "游艇").performLongClick()
        backend.waitFor("preview") { page.supportFragmentManager.fragments.any { it is GiftTipDialogFragment } }
        // One second of looper time must dismiss the long-press preview on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(page.supportFragmentManager.fragments.none { it is GiftTipDialogFragment })
        // A plain tap on another gift shows the preview again, this time for the newly selected
        // gift.
        backend.click(gift(dialog, "玫瑰"))
        backend.waitFor("preview of the selected gift") { page.supportFragmentManager.fragments.any { it is GiftTipDialogFragment } }
    }
}
