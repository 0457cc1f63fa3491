/*
 * Follows report notices from the server into the UI, with TestBackend as the server and
 * Robolectric running the activities. A report filed through the API gives the member one unread
 * notice before any screen opens. The first test launches MainActivity with a push extra and
 * follows each started intent into a ViewPagerListActivity, first for the categories and then for
 * one category's notices. It then checks that the category's unread count clears on resume. The
 * second test watches MainActivity's message badge, raised first by a push broadcast and then by a
 * gift that arrives over the socket.
 */
package melvator.hzy.app.message

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hzy.app.jpushlibrary.jpush.JPushReceiver
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.ViewPagerListActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotifyListTest {
    @get:Rule
    val backend = TestBackend()

    @Test
    fun aNoticePushOpensTheCategoriesAndACategoryShowsItsNoticesThenRead() {
        val me = backend.member("13960000051")
        val other = backend.user("13960000052")
        // The member reports the other user before signing in, using their token directly. The
        // assertions below rely on this report showing up as one unread notice in the 举报反馈
        // category.
        backend.ok(me.token) { it.jubao(me.userId, "骚扰", other.userId, "发广告", "", 0) }
        backend.signIn(me)
        // MainActivity reads the JSON in the JPush extra field, type 0 with the member's own id,
        // when it is set up. The categories screen it starts is taken from the shadow's next
        // started intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(backend.context, MainActivity::class.java)
            .putExtra("cn.jpush.android.EXTRA", """{"type":0,"userId":${me.userId}}""")).setup().get()

        val kinds = Robolectric.buildActivity(ViewPagerListActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val kindList = kinds.get().findViewById<RecyclerView>(R.id.recycler_view)
        backend.waitFor("the categories") { kindList.childCount == 1 }
        val kind = kindList.getChildAt(0)
        // The single category row must show the 举报反馈 title and an unread count of 1, read from its
        // two text views.
        assertEquals(listOf("举报反馈", "1"), listOf(R.id.title_text, R.id.unread_num_text).map { kind.findViewById<TextView>(it).text.toString() })

        backend.click(kind)
        val notices = Robolectric.buildActivity(ViewPagerListActivity::class.java, shadowOf(kinds.get()).nextStartedActivity).setup().get()
        val noticeList = notices.findViewById<RecyclerView>(R.id.recycler_view)
        backend.waitFor("the notices") { noticeList.childCount == 1 }
        assertEquals("你的举报已收到，我们会尽快核实处理", noticeList.getChildAt(0).findViewById<TextView>(R.id.content_text).text.toString())

        // Pausing and resuming the categories screen makes it show the state after the notice was
        // opened on the second screen. The unread view must become GONE, not merely show an empty
        // text.
        kinds.pause().resume()
        backend.waitFor("the category read") { kindList.getChildAt(0).findViewById<View>(R.id.unread_num_text).visibility == View.GONE }
    }

    @Test
    fun theMessageBadgeFollowsPushAndSocket() {
        val me = backend.member("13960000053", 1)
        val fan = backend.member("13960000054")
        backend.buy(fan, 2)
        backend.signIn(me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val badge = main.findViewById<TextView>(R.id.xiaoxi_unread_tip_text)
        // The test polls the server until it reports the member online, so the socket is connected
        // before the badge is checked and before the gift below is sent.
        backend.waitFor("the socket") { backend.ok(me.token) { it.userInfo(me.userId) }!!.isOnline == 1 }
        assertEquals(View.INVISIBLE, badge.visibility)

        backend.ok(me.token) { it.jubao(me.userId, "骚扰", fan.userId, "发广告", "", 0) }
        // JPushReceiver is called directly with a notification-received action and the same type-0
        // extra, so the badge update goes through the app's own push handling.
        JPushReceiver().onReceive(backend.context, Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
            .putExtra("cn.jpush.android.EXTRA", """{"type":0,"userId":${me.userId}}"""))
        backend.waitFor("the badge after the push") { badge.visibility == View.VISIBLE && badge.text.toString() == "1" }
        // The fan's gift to the member reaches the badge over the socket rather than a push. It
        // adds to the report notice, taking the count from 1 to 2.
        backend.ok(fan.token) { it.songliwu(fan.userId, me.userId, 2, 1, 0) }
        backend.waitFor("the badge after the socket") { badge.text.toString() == "2" }
    }
}
