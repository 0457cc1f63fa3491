/*
 * Robolectric tests of the like, collect and share controls on a video that backend.feed shows,
 * either to a viewer or, with null, to a guest. tap sends a down and an up 50 ms apart at the same
 * point, so two calls in a row make a double tap. Each test then reads the owner's info from the
 * server, as the viewer sees it, to check what the taps changed.
 */
package melvator.hzy.app.video

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import hzy.app.networklibrary.util.getSingeInfoStatus
import hzy.app.networklibrary.view.TextViewApp
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.login.auth.OneKeyLoginActivity
import melvator.hzy.app.main.MainShareDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoFeedTest {
    @get:Rule
    val backend = TestBackend()

    private fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    @Test
    fun likeByDoubleTapAndButtonThenCollectFromTheFeed() {
        val owner = backend.member("13960000001", 1)
        val viewer = backend.member("13960000002")
        val main = backend.feed(viewer, owner)
        val bar = main.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout)
        // Tapping starts only once getSingeInfoStatus(main) is 1, which the test waits for as the
        // viewer's profile.
        backend.waitFor("the viewer's profile") { getSingeInfoStatus(main) == 1 }

        repeat(2) { tap(main.findViewById(R.id.tcv_video_view)) }
        // The wait needs the button enabled as well as the new count before the next click is
        // made.
        backend.waitFor("the like") { bar.dianzanView.isEnabled && bar.dianzanView.text.toString() == "1" }
        assertEquals(1, backend.ok(viewer.token) { it.userInfo(owner.userId) }!!.isPraise)
        backend.click(bar.dianzanView)
        backend.waitFor("the like taken back") { bar.dianzanView.isEnabled && bar.dianzanView.text.toString() == "0" }
        backend.click(bar.shoucangView)
        backend.waitFor("the collect") { bar.shoucangView.isEnabled && bar.shoucangView.isSelected }

        val seen = backend.ok(viewer.token) { it.userInfo(owner.userId) }!!
        // After like, unlike and collect, the server must show no like, one collect, and a collect
        // count of 1.
        assertEquals(listOf(0, 1, 1), listOf(seen.isPraise, seen.isCollect, seen.collectNum))
    }

    @Test
    fun likeAndCollectAskForACompleteProfileFirst() {
        val owner = backend.member("13960000003", 1)
        // This viewer is a plain user rather than a member, and each button is expected to answer
        // with the profile tip instead of acting.
        val viewer = backend.user("13960000004")
        val main = backend.feed(viewer, owner)
        val bar = main.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout)

        for (button in listOf(bar.dianzanView, bar.shoucangView)) {
            backend.click(button)
            backend.waitFor("the profile tip") { main.supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name) != null }
            (main.supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name) as AppTipDialogFragment).dismiss()
            // Idling lets the dismissal finish before the next button. Otherwise findFragmentByTag
            // could still return this dialog, and the next wait would pass at once.
            shadowOf(Looper.getMainLooper()).idle()
        }
        val seen = backend.ok(viewer.token) { it.userInfo(owner.userId) }!!
        assertEquals(listOf(0, 0), listOf(seen.isPraise, seen.isCollect))
    }

    @Test
    fun aGuestsDoubleTapAsksForALogin() {
        val main = backend.feed(null, backend.member("13960000007", 1))
        // Activities started while the feed was set up are cleared, so the assertion sees only
        // what the double tap started.
        shadowOf(main).clearNextStartedActivities()
        repeat(2) { tap(main.findViewById(R.id.tcv_video_view)) }
        assertEquals(OneKeyLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun shareFromTheFeedReportsTheForward() {
        val owner = backend.member("13960000005", 1)
        val viewer = backend.member("13960000006")
        val main = backend.feed(viewer, owner)

        backend.click(main.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).fenxiangView)
        backend.waitFor("the share sheet") { main.supportFragmentManager.findFragmentByTag(MainShareDialogFragment::class.java.name)?.view != null }
        val sheet = main.supportFragmentManager.findFragmentByTag(MainShareDialogFragment::class.java.name)!!
        backend.click(sheet.requireView().findViewById<TextViewApp>(R.id.weixin_fenxiang_text))
        backend.waitFor("the forward") {
            // Each poll lets 100 ms of main-looper time run, so the work that follows the share
            // tap can reach the server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            backend.ok(viewer.token) { it.userInfo(owner.userId) }!!.forwardNum == 1
        }
    }
}
