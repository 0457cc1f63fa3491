/*
 * Starts MainActivity against the TestBackend rule in four situations: a signed-in member with a
 * stored location, a guest, a newer app version on the server, and a tap on a push notification.
 * The first three tests poll the backend or read the shown views until the expected result
 * appears. The push test follows the chain of started activities from the receiver through
 * SplashActivity and MainActivity to the opened screen.
 */
package melvator.hzy.app

import android.Manifest
import android.content.Intent
import android.widget.TextView
import hzy.app.jpushlibrary.jpush.JPushReceiver
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.setCityLocation
import hzy.app.networklibrary.util.setFirstResumeApp
import hzy.app.networklibrary.util.setLatitude
import hzy.app.networklibrary.util.setLongitude
import melvator.hzy.app.common.SplashActivity
import melvator.hzy.app.common.ViewPagerListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val backend = TestBackend()

    @Test
    fun loggedInStartConnectsTheSocketRefreshesUserInfoAndUploadsTheLocation() {
        val u = backend.signIn(backend.member("13910000011"))
        // Location permissions and a stored position and city are set before the activity starts,
        // so the start-up path has a location to send.
        shadowOf(backend.context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        backend.context.setLatitude(30.25)
        backend.context.setLongitude(120.15)
        backend.context.setCityLocation("杭州市")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The profile is polled until isOnline becomes 1; the label names this as the socket step.
        backend.waitFor("the socket") { backend.ok(u.token) { it.userInfo(u.userId) }!!.isOnline == 1 }
        val info = backend.ok(u.token) { it.userInfo(u.userId) }!!
        // The locally stored name must come to match the server's nickname, which shows that the
        // user info was fetched.
        backend.waitFor("the user info") { backend.context.getName() == info.nickname }
        assertEquals("杭州市", info.city)
        // Running the rest of the lifecycle lets the activity's stop and destroy code run before
        // the rule ends.
        main.pause().stop().destroy()
    }

    @Test
    fun aGuestBrowsesTheHomeFeedWithoutBeingSentToLogin() {
        // Another user publishes an invitation, and this test never signs in, so the home feed is
        // opened as a guest.
        val u = backend.member("13910000021", 1)
        backend.buy(u, 1)
        backend.ok(u.token) { it.fabuYaoyue(u.userId, 0, "一起喝咖啡", "50", null, null, "30") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        backend.waitFor("the home feed") { "一起喝咖啡" in backend.texts(main.window.decorView) }
        // No started activity means the guest was not sent to a login screen.
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)
    }

    @Test
    fun aNewerVersionOnTheServerOffersTheUpgrade() {
        backend.server.setAppVersion(mapOf("versionCode" to 2, "versionName" to "1.1", "content" to "新功能", "url" to "http://127.0.0.1/a.apk", "isForce" to 0))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tip dialog opened by MainActivity is fetched so its title can be read.
        val tip = backend.tipDialog(main)
        assertEquals("发现新版本 1.1", tip.findViewById<TextView>(R.id.title_text).text.toString())
    }

    @Test
    fun pushClickOpensItsScreenThroughTheLauncher() {
        backend.context.setFirstResumeApp()
        // A notification-opened broadcast with a type 0 payload in the extra, as the push SDK
        // would deliver.
        JPushReceiver().onReceive(backend.context, Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
            .putExtra("cn.jpush.android.EXTRA", """{"type":0,"userId":1}"""))
        val launch = shadowOf(backend.context).nextStartedActivity
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Each step is started from the intent the previous one issued: the receiver's launch
        // intent starts SplashActivity, and SplashActivity's next intent starts MainActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ViewPagerListActivity::class.java.name, opened.component!!.className)
        // A type 0 push opens ViewPagerListActivity with the system-notices title.
        assertEquals("系统通知", opened.getStringExtra("title"))
    }
}
