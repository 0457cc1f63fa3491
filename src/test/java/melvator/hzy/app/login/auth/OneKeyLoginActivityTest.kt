/*
 * Tests the one-key login page a guest is sent to on opening settings. The system property
 * stub.onekey_phone gives the device number the page signs in, and it is cleared after each test.
 * With a number, the page finishes, stores that phone, opens MainActivity, and the server's
 * profile for the user carries the same phone. Without one, the page finishes and starts the login
 * page with entryType 2, and no token is stored.
 */
package melvator.hzy.app.login.auth

import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId
import melvator.hzy.app.MainActivity
import melvator.hzy.app.TestBackend
import melvator.hzy.app.login.LoginLayoutTaskActivity
import melvator.hzy.app.mine.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OneKeyLoginActivityTest {
    @get:Rule val backend = TestBackend()

    @After fun forgetNumber() {
        System.clearProperty("stub.onekey_phone")
    }

    /** A guest meets the login gate; the one-key page signs in the device's number and opens the main screen. */
    @Test fun signsInTheDevicesNumber() {
        System.setProperty("stub.onekey_phone", "13920000001")
        // Nobody is signed in, so opening settings starts OneKeyLoginActivity instead. The test
        // reads that intent from the context's shadow.
        SettingActivity.newInstance(backend.context)
        val intent = shadowOf(backend.context).nextStartedActivity
        assertEquals(OneKeyLoginActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(OneKeyLoginActivity::class.java, intent).setup().get()
        // The page finishing marks the end of its work in both outcomes.
        backend.waitFor("one-key login") { page.isFinishing }
        assertEquals("13920000001", getPhone(page))
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        // The server side is checked too, by fetching the profile with the token and user id the
        // page stored.
        assertEquals("13920000001", backend.ok(getToken(page)) { it.userInfo(getUserId(page)) }!!.phone)
    }

    /** Without a number from the carrier the page hands over to the login page, nobody signed in. */
    @Test fun withoutNumberFallsBackToLoginPage() {
        System.setProperty("stub.onekey_phone", "")
        SettingActivity.newInstance(backend.context)
        val page = Robolectric.buildActivity(OneKeyLoginActivity::class.java, shadowOf(backend.context).nextStartedActivity).setup().get()
        backend.waitFor("fallback") { page.isFinishing }
        val next = shadowOf(page).nextStartedActivity
        assertEquals(LoginLayoutTaskActivity::class.java.name, next.component?.className)
        // entryType 2 is the password form, as loginPage in the login tests uses it.
        assertEquals(2, next.getIntExtra("entryType", 0))
        assertEquals("", getToken(page))
    }
}
