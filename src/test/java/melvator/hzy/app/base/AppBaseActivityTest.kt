/*
 * Checks that a second login with the same phone ends the first session through the WebSocket. The
 * test signs a user in, opens SettingActivity, starts the socket service and polls the server
 * until it reports that user online. It then logs the same phone in again and waits for the app's
 * stored token to be emptied. Confirming the tip dialog leads to OneKeyLoginActivity, which
 * finishes and starts two activities that are matched by class name.
 */
package melvator.hzy.app.base

import android.widget.TextView
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.setToken
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.login.LoginDealActivity
import melvator.hzy.app.login.LoginLayoutTaskActivity
import melvator.hzy.app.login.auth.OneKeyLoginActivity
import melvator.hzy.app.mine.SettingActivity
import melvator.hzy.app.websocket.WebSocketUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppBaseActivityTest {
    @get:Rule val backend = TestBackend()

    @After fun cleanUp() {
        // Runs even when an assertion failed, so the next test starts without this test's socket
        // or one-key phone setting.
        WebSocketUtil.getInstance().closeConnect()
        System.clearProperty("stub.onekey_phone")
    }

    /** A login on another device kicks this one through its socket: it logs out and offers a password reset. */
    @Test fun loginElsewhereLogsOutThroughTheSocket() {
        // Set empty for this test so that one-key login has no number, which is what the fallback
        // wait below depends on.
        System.setProperty("stub.onekey_phone", "")
        val u = backend.signIn(backend.user("13920000020"))
        val page = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        (page.application as App).startWebSocketService()
        // The user must be online before the second login, or there would be no socket to receive
        // the kick-out.
        backend.waitFor("socket open") { backend.ok(u.token) { it.userInfo(u.userId) }!!.isOnline == 1 }
        // A second SMS login for the same phone is the login on another device.
        backend.user("13920000020")
        setToken(backend.context, u.token)
        // The kick-out is observed through the page's stored token becoming empty.
        backend.waitFor("kicked out") { getToken(page).isEmpty() }
        val tip = backend.dialogView<TextView>(page, AppTipDialogFragment::class.java.name, R.id.content_text).text.toString()
        assertTrue(tip, tip.contains("另一台设备"))
        backend.click(backend.dialogView(page, AppTipDialogFragment::class.java.name, R.id.confirm_text))
        val oneKey = shadowOf(page).nextStartedActivity
        assertEquals(OneKeyLoginActivity::class.java.name, oneKey.component?.className)
        val fallback = Robolectric.buildActivity(OneKeyLoginActivity::class.java, oneKey).setup().get()
        backend.waitFor("no one-key number") { fallback.isFinishing }
        // Two started activities are read and keyed by class name, so their start order does not
        // matter. A missing one makes the checks below fail.
        val opened = listOf(shadowOf(fallback).nextStartedActivity, shadowOf(fallback).nextStartedActivity).associateBy { it.component?.className }
        assertTrue(opened.keys.toString(), LoginLayoutTaskActivity::class.java.name in opened)
        assertEquals(4, opened[LoginDealActivity::class.java.name]!!.getIntExtra("type", 0))
    }
}
