/*
 * Covers the password login form and the registration form reached from it. open builds whichever
 * activity class the intent names and waits for its confirm button. follow taps a link, checks
 * that the intent targets LoginLayoutActivity, and opens it. The first test registers through the
 * UI with an SMS code and the agreement tick. It then logs in with the same password on a fresh
 * form and expects a new token and the stored phone. The second test walks both forms' checks in
 * firing order, and the register form must leave no token behind.
 */
package melvator.hzy.app.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginLayoutActivityTest {
    @get:Rule val backend = TestBackend()

    /**
     * Class.forName returns Class<*>, so this cast lets open build whichever class the intent
     * names as a LoginLayoutTaskActivity.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): LoginLayoutTaskActivity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<LoginLayoutTaskActivity>, intent).setup().get().also { page ->
            backend.waitFor("login form") { page.findViewById<View?>(R.id.confirm_text) != null }
        }

    /** The password form, as the one-key page's fallback opens it. */
    private fun passwordPage() = open(Intent(backend.context, LoginLayoutTaskActivity::class.java).putExtra("entryType", 2).putExtra("dealType", 1))

    private fun LoginLayoutTaskActivity.fill(vararg fields: Pair<Int, String>) = fields.forEach { (id, v) -> findViewById<EditText>(id).setText(v) }

    /** The form opened by tapping [id] on [page] (LoginLayoutActivity is the same page). */
    private fun follow(page: LoginLayoutTaskActivity, id: Int): LoginLayoutTaskActivity {
        backend.click(page.findViewById(id))
        val intent = shadowOf(page).nextStartedActivity
        // The target is asserted before building, so a link that opens the wrong page fails here
        // rather than inside open.
        assertEquals(LoginLayoutActivity::class.java.name, intent.component?.className)
        return open(intent)
    }

    @Test fun registerThenLogInWithPassword() {
        val register = follow(passwordPage(), R.id.register_text)
        register.fill(R.id.phone_edit to "13920000010")
        backend.click(register.findViewById(R.id.code_time_text))
        backend.waitFor("code sent") { backend.lastToast() == "验证码已发送" }
        register.fill(R.id.code_edit to backend.server.lastSmsCode("13920000010"), R.id.pwd_edit to "secret1")
        // The agreement must be ticked before confirming. Otherwise the form stops with the
        // agreement message, as the second test shows.
        backend.click(register.findViewById(R.id.agree_layout))
        backend.click(register.findViewById(R.id.confirm_text))
        backend.waitFor("registered") { getToken(register).isNotEmpty() }
        // The token is kept so the later password login can be shown to issue a different one.
        val registeredToken = getToken(register)
        assertEquals(MainActivity::class.java.name, shadowOf(register).nextStartedActivity.component?.className)

        val login = passwordPage()
        login.fill(R.id.phone_edit to "13920000010", R.id.pwd_edit to "secret1")
        backend.click(login.findViewById(R.id.agree_layout))
        backend.click(login.findViewById(R.id.confirm_text))
        // The wait is on a started activity rather than on the token, because the token stored by
        // registration would make a token check pass at once.
        backend.waitFor("password login") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertNotEquals(registeredToken, getToken(login))
        // getPhone reads back the phone the login stored.
        assertEquals("13920000010", getPhone(login))
    }

    @Test fun passwordAndRegisterFormsCheckTheirInput() {
        val login = passwordPage()
        // A nine-digit number fails the phone check first.
        login.fill(R.id.phone_edit to "139200000")
        backend.click(login.findViewById(R.id.confirm_text))
        assertEquals("请输入正确的手机号", backend.lastToast())
        login.fill(R.id.phone_edit to "13920000011")
        backend.click(login.findViewById(R.id.confirm_text))
        assertEquals("请输入密码", backend.lastToast())
        login.fill(R.id.pwd_edit to "secret1")
        backend.click(login.findViewById(R.id.confirm_text))
        // Phone and password are now valid, so the missing agreement tick is the next thing
        // reported.
        assertEquals("请阅读并同意用户协议和隐私政策", backend.lastToast())
        backend.click(login.findViewById(R.id.agree_layout))
        backend.click(login.findViewById(R.id.confirm_text))
        // With every local check passed, the request goes out. 13920000011 has no account, so the
        // server's refusal is awaited.
        backend.waitFor("server refusal") { backend.lastToast() == "手机号或密码错误" }

        val register = follow(login, R.id.register_text)
        register.fill(R.id.phone_edit to "13920000011")
        backend.click(register.findViewById(R.id.confirm_text))
        // On the register form a missing code is reported before the password is looked at.
        assertEquals("请输入验证码", backend.lastToast())
        register.fill(R.id.code_edit to "123456", R.id.pwd_edit to "12345")
        backend.click(register.findViewById(R.id.confirm_text))
        assertEquals("请设置6位以上的密码", backend.lastToast())
        // No step of the register form stored a token.
        assertEquals("", getToken(register))
    }
}
