/*
 * Exercises the settings screen: changing the phone number, logging out, saving the toggles,
 * clearing the image cache, the FAQ and about pages, and cancelling an account. open signs in and
 * waits until SettingActivity has loaded userInfo. It returns the controller so a test can pause
 * the page. info reads the server profile, and confirm presses a dialog's confirm, found by tag.
 * Every test uses its own user, and the shared socket is closed after each test.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.view.LayoutTextWithContent
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.base.App
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.login.LoginDealActivity
import melvator.hzy.app.login.auth.OneKeyLoginActivity
import melvator.hzy.app.websocket.WebSocketUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @get:Rule val backend = TestBackend()

    /**
     * The shared WebSocketUtil connection is closed after every test, including tests that never
     * opened it.
     */
    @After fun closeSocket() = WebSocketUtil.getInstance().closeConnect()

    private fun open(u: LoginInfoBean): ActivityController<SettingActivity> {
        backend.signIn(u)
        return Robolectric.buildActivity(SettingActivity::class.java).setup().also { c ->
            backend.waitFor("settings loaded") { c.get().userInfo != null }
        }
    }

    private fun info(u: LoginInfoBean): PersonInfoBean = backend.ok(u.token) { it.userInfo(u.userId) }!!

    private fun confirm(page: SettingActivity, tag: String = AppTipDialogFragment::class.java.name) =
        backend.click(backend.dialogView(page, tag, R.id.confirm_text))

    @Test fun changingThePhoneKeepsTheSession() {
        val u = backend.user("13920000030")
        val page = open(u).get()
        (page.application as App).startWebSocketService()
        // The socket is started by hand, and isOnline turning 1 shows it connected before the
        // phone number changes.
        backend.waitFor("socket open") { info(u).isOnline == 1 }
        backend.click(page.findViewById(R.id.zhanghao_anquan_text))
        val deal = Robolectric.buildActivity(LoginDealActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        deal.findViewById<EditText>(R.id.phone_edit).setText("13920000031")
        backend.click(deal.findViewById(R.id.code_time_text))
        backend.waitFor("code sent") { backend.lastToast() == "验证码已发送" }
        // The SMS code for the new number is read from the test server.
        deal.findViewById<EditText>(R.id.code_edit).setText(backend.server.lastSmsCode("13920000031"))
        backend.click(deal.findViewById(R.id.confirm_text))
        backend.waitFor("phone changed") { deal.isFinishing }
        // After the change, the stored phone is the new number but the token is the same. The
        // server still sees the user online, and no other screen was started.
        assertEquals("13920000031", getPhone(page))
        assertEquals(u.token, getToken(page))
        assertEquals("13920000031", info(u).phone)
        assertEquals(1, info(u).isOnline)
        assertEquals(null, shadowOf(page).nextStartedActivity)
    }

    @Test fun logoutEndsTheSession() {
        val u = backend.user("13920000032")
        val page = open(u).get()
        backend.click(page.findViewById(R.id.logout_text))
        confirm(page)
        // Logout empties the stored token, finishes the page and starts OneKeyLoginActivity. The
        // server must then answer the old token with status 401, which is why call is used here.
        assertEquals("", getToken(page))
        assertTrue(page.isFinishing)
        assertEquals(OneKeyLoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        backend.waitFor("server logout") { backend.call(u.token) { it.userInfo(u.userId) }.status == 401 }
    }

    /** The toggles are saved when the page is left; becoming a private user needs 200 coins. */
    @Test fun togglesAreSavedAndPrivacyNeeds200Coins() {
        val u = backend.user("13920000033")
        val before = info(u)
        val controller = open(u)
        val page = controller.get()
        // Without coins, the privacy toggle stays unselected. Confirming its dialog starts
        // GoumaiJinbiActivity.
        backend.click(page.findViewById(R.id.yinsi_yonghu_tip_img))
        assertFalse(page.findViewById<View>(R.id.yinsi_yonghu_tip_img).isSelected)
        confirm(page)
        assertEquals(GoumaiJinbiActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)

        // After the purchase, setUserInfo gives the page the new profile with its coins. The test
        // then flips each of the five toggles once.
        backend.buy(u, 2)
        page.setUserInfo(info(u))
        for (id in listOf(R.id.yinsi_yonghu_tip_img, R.id.yaoyue_yinshen_tip_img, R.id.buzaijieshou_liwu_tip_img,
                R.id.xiaoxi_tuisong_tip_img, R.id.jieshou_duanxin_tip_img)) backend.click(page.findViewById(id))
        // Pausing the page is what saves the toggles. Each field other than isPrivate must flip
        // between 0 and 1, written as 1 minus its earlier value.
        controller.pause()
        backend.waitFor("settings saved") { info(u).isPrivate == 1 }
        val after = info(u)
        assertEquals(1 - before.isInvisible, after.isInvisible)
        assertEquals(1 - before.isReceiveGift, after.isReceiveGift)
        assertEquals(1 - before.isNotice, after.isNotice)
        assertEquals(1 - before.isReceiveMsg, after.isReceiveMsg)
    }

    @Test fun clearCacheEmptiesTheImageCache() {
        // A 2048-byte file in Glide's photo cache directory makes the row read 2KB. After clearing
        // it reads 0B, and the file must be gone.
        val cached = File(Glide.getPhotoCacheDir(backend.context), "photo.0").apply { writeBytes(ByteArray(2048)) }
        val page = open(backend.user("13920000034")).get()
        val row = page.findViewById<LayoutTextWithContent>(R.id.qingchuhuancun)
        assertEquals("2KB", row.contentTextStr)
        backend.click(row)
        confirm(page)
        backend.waitFor("cache cleared") { backend.lastToast() == "清除成功" }
        assertEquals("0B", row.contentTextStr)
        assertFalse(cached.exists())
    }

    @Test fun faqAndAboutUsOpenFromSettings() {
        val page = open(backend.user("13920000035")).get()
        backend.click(page.findViewById(R.id.lianxikefu))
        val faq = Robolectric.buildActivity(ChangjianwtListActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val list = faq.findViewById<RecyclerView>(R.id.recycler_view)
        backend.waitFor("questions") { list.adapter!!.itemCount == 2 }
        // The list is laid out so the holder for position 0 exists before its title is read.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals("如何发布邀约？", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.title_text).text)

        backend.click(page.findViewById(R.id.about_us))
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertEquals("版本 1.0", about.findViewById<TextView>(R.id.version_text).text.toString())
    }

    /** Cancelling takes two confirmations and can be undone while it waits. */
    @Test fun cancelAccountThenUndo() {
        val u = backend.user("13920000036")
        val page = open(u).get()
        val row = page.findViewById<LayoutTextWithContent>(R.id.zhuxiao_zhanghao_text)
        val title = row.findViewById<TextView>(hzy.app.networklibrary.R.id.text_with_content_title)
        assertEquals("注销账户", title.text.toString())
        backend.click(row)
        // Two ZhuxiaoTipDialogFragment confirmations file the cancellation. The row title then
        // reads 撤销注销, and the server status is 0.
        confirm(page, ZhuxiaoTipDialogFragment::class.java.name)
        confirm(page, ZhuxiaoTipDialogFragment::class.java.name)
        backend.waitFor("cancellation filed") { title.text.toString() == "撤销注销" }
        assertEquals(0, info(u).status)

        backend.click(row)
        val tip = backend.dialogView<TextView>(page, AppTipDialogFragment::class.java.name, R.id.content_text).text.toString()
        // The undo tip must start with the request time and must not contain 1970, which would
        // mean a zero time was formatted.
        assertTrue(tip, tip.startsWith("申请注销时间") && !tip.contains("1970"))
        confirm(page)
        backend.waitFor("cancellation undone") { title.text.toString() == "注销账户" }
        // Undoing brings the title back to 注销账户 and the server status back to 1.
        assertEquals(1, info(u).status)
    }
}
