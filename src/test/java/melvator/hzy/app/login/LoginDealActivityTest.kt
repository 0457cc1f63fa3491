/*
 * Drives the reset-password page under Robolectric against a test backend. resetPage reaches the
 * page the way a user does: it opens the password form, taps its forgot-password link, checks that
 * the started intent carries type 4, and builds LoginDealActivity from that intent. One test
 * registers an account and resets its password with an SMS code. It then checks that the new
 * password logs in and the old one is refused. The other test walks the page's input checks in the
 * order they fire, ending with the server's refusal of an unregistered number.
 */
package melvator.hzy.app.login

import android.content.Intent
import android.view.View
import android.widget.EditText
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
class LoginDealActivityTest {
    @get:Rule val backend = TestBackend()

    /** The reset-password page, as the password form's "forgot password" opens it. */
    private fun resetPage(): LoginDealActivity {
        val intent = Intent(backend.context, LoginLayoutTaskActivity::class.java).putExtra("entryType", 2).putExtra("dealType", 1)
        val login = Robolectric.buildActivity(LoginLayoutTaskActivity::class.java, intent).setup().get()
        // The link is looked up until it is non-null, because the form's views are not there yet
        // right after setup.
        backend.waitFor("login form") { login.findViewById<View?>(R.id.forget_pwd_text) != null }
        backend.click(login.findViewById(R.id.forget_pwd_text))
        // nextStartedActivity removes the intent it returns from the shadow's queue, so each
        // started page can be read only once.
        val reset = shadowOf(login).nextStartedActivity
        assertEquals(4, reset.getIntExtra("type", 0))
        return Robolectric.buildActivity(LoginDealActivity::class.java, reset).setup().get()
    }

    private fun LoginDealActivity.fill(vararg fields: Pair<Int, String>) = fields.forEach { (id, v) -> findViewById<EditText>(id).setText(v) }

    @Test fun resetPasswordLogsInWithTheNewOne() {
        // The account is created through the server API, not the UI. The registration code is read
        // back from the server's record of sent SMS.
        backend.ok("") { it.sendCode("13920000012", 0) }
        backend.ok("") { it.register("13920000012", backend.server.lastSmsCode("13920000012"), "oldpass1") }
        val page = resetPage()
        page.fill(R.id.phone_edit to "13920000012")
        backend.click(page.findViewById(R.id.code_time_text))
        backend.waitFor("code sent") { backend.lastToast() == "验证码已发送" }
        page.fill(R.id.code_edit to backend.server.lastSmsCode("13920000012"), R.id.pwd_edit to "newpass1")
        backend.click(page.findViewById(R.id.confirm_text))
        // The reset counts as finished once a token is stored. The next started activity must then
        // be MainActivity.
        backend.waitFor("reset") { getToken(page).isNotEmpty() }
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        backend.ok("") { it.loginByPwdPhone("13920000012", "newpass1") }
        // The status is compared instead of calling ok, because this login is expected to fail.
        assertNotEquals(200, backend.call("") { it.loginByPwdPhone("13920000012", "oldpass1") }.status)
    }

    @Test fun resetPasswordChecksItsInput() {
        val page = resetPage()
        // A ten-digit number starting with 2 gets the phone message at once, with no wait, before
        // any request is made.
        page.fill(R.id.phone_edit to "2392000001")
        backend.click(page.findViewById(R.id.code_time_text))
        assertEquals("请输入正确的手机号", backend.lastToast())
        page.fill(R.id.phone_edit to "13920000013")
        backend.click(page.findViewById(R.id.confirm_text))
        assertEquals("请输入验证码", backend.lastToast())
        // A five-character password trips the minimum-length message even though a code is filled
        // in.
        page.fill(R.id.code_edit to "123456", R.id.pwd_edit to "12345")
        backend.click(page.findViewById(R.id.confirm_text))
        assertEquals("请输入6位以上的新密码", backend.lastToast())
        page.fill(R.id.pwd_edit to "newpass1")
        backend.click(page.findViewById(R.id.confirm_text))
        // Only input that passes every local check reaches the server. 13920000013 was never
        // registered, so the refusal arrives asynchronously and has to be waited for.
        backend.waitFor("server refusal") { backend.lastToast() == "该手机号未注册" }
    }
}
