/*
 * Tests the login page in its code and password modes, WeChat login, and the debug switch between
 * servers. loginPage builds LoginLayoutTaskActivity with an entryType and dealType 1, and waits
 * for the confirm button. The system property stub.third_uid supplies the WeChat account id that
 * login uses. It is cleared after each test so it cannot carry into the next one. The tests cover
 * code login with its countdown, its input checks, and WeChat binding a phone through
 * LoginDealActivity type 5 on first login and entering directly later. The last test covers the
 * header switch that moves HttpClient's base URL on both the login and settings pages.
 */
package melvator.hzy.app.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.view.LayoutHeader
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.mine.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginLayoutTaskActivityTest {
    @get:Rule val backend = TestBackend()

    /**
     * System properties live for the whole JVM, so the WeChat account id is removed after every
     * test.
     */
    @After fun forgetAccount() {
        System.clearProperty("stub.third_uid")
    }

    /** The login page as the one-key page's fallback opens it ([entryType] 1 code, 2 password, 3 register). */
    private fun loginPage(entryType: Int): LoginLayoutTaskActivity {
        val intent = Intent(backend.context, LoginLayoutTaskActivity::class.java).putExtra("entryType", entryType).putExtra("dealType", 1)
        return Robolectric.buildActivity(LoginLayoutTaskActivity::class.java, intent).setup().get().also { page ->
            backend.waitFor("login form") { page.findViewById<View?>(R.id.confirm_text) != null }
        }
    }

    private fun LoginLayoutTaskActivity.text(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    @Test fun codeLoginSendsCodeCountsDownAndOpensMain() {
        val page = loginPage(1)
        page.text(R.id.phone_edit, "13920000002")
        // In code mode the send-code button is code_time_text2, not the code_time_text used by
        // LoginDealActivity.
        backend.click(page.findViewById(R.id.code_time_text2))
        backend.waitFor("code sent") { backend.lastToast() == "验证码已发送" }
        // The label must read exactly 59s, so the countdown has to have started. While it runs,
        // the send button stays disabled.
        backend.waitFor("countdown") { page.findViewById<TextView>(R.id.code_tip_time_text).text.toString() == "59s" }
        assertFalse(page.findViewById<View>(R.id.code_time_text2).isEnabled)
        page.text(R.id.code_edit, backend.server.lastSmsCode("13920000002"))
        // The agreement is ticked before confirming; without it the page only shows the agreement
        // message.
        backend.click(page.findViewById(R.id.agree_layout))
        backend.click(page.findViewById(R.id.confirm_text))
        backend.waitFor("login") { getToken(page).isNotEmpty() }
        assertEquals("13920000002", getPhone(page))
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    @Test fun codeLoginChecksPhoneCodeAndAgreement() {
        val page = loginPage(1)
        // A seven-digit number is refused by both the send-code button and the confirm button,
        // each with the phone message.
        page.text(R.id.phone_edit, "1392000")
        backend.click(page.findViewById(R.id.code_time_text2))
        assertEquals("请输入正确的手机号", backend.lastToast())
        backend.click(page.findViewById(R.id.confirm_text))
        assertEquals("请输入正确的手机号", backend.lastToast())
        page.text(R.id.phone_edit, "13920000003")
        backend.click(page.findViewById(R.id.confirm_text))
        assertEquals("请输入验证码", backend.lastToast())
        page.text(R.id.code_edit, "123456")
        backend.click(page.findViewById(R.id.confirm_text))
        assertEquals("请阅读并同意用户协议和隐私政策", backend.lastToast())
        // After only local refusals, no token is stored and no page was started.
        assertEquals("", getToken(page))
        assertEquals(null, shadowOf(page).nextStartedActivity)
    }

    /** A WeChat account without a phone binds one first; afterwards WeChat login goes straight in. */
    @Test fun weixinLoginBindsAPhoneOnce() {
        // This account id has no phone yet, so the first WeChat login has to go through binding.
        System.setProperty("stub.third_uid", "wx_13920000004")
        val page = loginPage(2)
        backend.click(page.findViewById(R.id.weixin_imgbtn))
        // WeChat login stores a token before the phone is bound. The page then starts the bind
        // page, LoginDealActivity with type 5.
        backend.waitFor("WeChat login") { getToken(page).isNotEmpty() }
        val bind = shadowOf(page).nextStartedActivity
        assertEquals(LoginDealActivity::class.java.name, bind.component?.className)
        assertEquals(5, bind.getIntExtra("type", 0))
        val deal = Robolectric.buildActivity(LoginDealActivity::class.java, bind).setup().get()
        deal.findViewById<EditText>(R.id.phone_edit).setText("13920000004")
        backend.click(deal.findViewById(R.id.code_time_text))
        backend.waitFor("code sent") { backend.lastToast() == "验证码已发送" }
        deal.findViewById<EditText>(R.id.code_edit).setText(backend.server.lastSmsCode("13920000004"))
        backend.click(deal.findViewById(R.id.confirm_text))
        // Binding is done once the stored phone equals the number entered. The page then opens
        // MainActivity.
        backend.waitFor("phone bound") { getPhone(deal) == "13920000004" }
        assertEquals(MainActivity::class.java.name, shadowOf(deal).nextStartedActivity.component?.className)

        // A second login with the same account id skips binding and starts MainActivity directly,
        // with the bound phone stored.
        val again = loginPage(2)
        backend.click(again.findViewById(R.id.weixin_imgbtn))
        backend.waitFor("WeChat login") { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
        assertEquals("13920000004", getPhone(again))
    }

    /** DEBUG builds switch between the local server setting and the remote address (never called here). */
    @Test fun debugSwitchChoosesLocalOrRemoteServer() {
        // The local base URL is recorded first so both directions of the switch can be checked
        // against it.
        val local = HttpClient.getBaseUrl()
        val header = loginPage(2).findViewById<LayoutHeader>(R.id.layout_header)
        // fabiaoText2 switches to the remote address and fabiaoText switches back. Each shows a
        // toast and changes HttpClient.getBaseUrl.
        backend.click(header.fabiaoText2)
        assertEquals("使用线上Url", backend.lastToast())
        assertNotEquals(local, HttpClient.getBaseUrl())
        backend.click(header.fabiaoText)
        assertEquals("使用本地Url", backend.lastToast())
        assertEquals(local, HttpClient.getBaseUrl())

        // The settings page needs a signed-in user and loaded userInfo before its header switch is
        // pressed.
        backend.signIn(backend.user("13920000005"))
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        backend.waitFor("settings loaded") { settings.userInfo != null }
        val settingsHeader = settings.findViewById<LayoutHeader>(R.id.layout_header)
        backend.click(settingsHeader.fabiaoText2)
        assertNotEquals(local, HttpClient.getBaseUrl())
        backend.click(settingsHeader.fabiaoText)
        assertEquals(local, HttpClient.getBaseUrl())

        // LogUtil.DEBUG is a global flag. Once it is false, a login page built afterwards shows
        // the switch as GONE.
        LogUtil.DEBUG = false
        assertEquals(View.GONE, loginPage(2).findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility)
    }
}
