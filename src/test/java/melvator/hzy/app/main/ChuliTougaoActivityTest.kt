/*
 * Tests reviewing a video submission to a solicitation. review creates a solicitation by mm and a
 * submission to it by submitter, signs in as mm, and opens ChuliTougaoActivity on that
 * submission's id until its single row shows. play taps that row and opens the full-screen player
 * from the resulting intent. Approving from the player saves the video to the app's Movies
 * directory, pays the submitter, and clears mm's frozen points. Rejecting goes through
 * TougaoJujueActivity with a photo and text, checks the text rule, and reads the outcome back from
 * the submitter's participation list.
 */
package melvator.hzy.app.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutPhotoSelect
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.tougao.solicitor
import melvator.hzy.app.tougao.solicit
import melvator.hzy.app.tougao.submit
import melvator.hzy.app.tougao.submitter
import melvator.hzy.app.video.VideoPlayFragmentActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ChuliTougaoActivityTest {
    @get:Rule
    val backend = TestBackend()

    /** The review screen of [submitter]'s submission to a new 30-point solicitation of [mm]. */
    private fun review(mm: LoginInfoBean, submitter: LoginInfoBean): ChuliTougaoActivity {
        val id = backend.submit(submitter, backend.solicit(mm), mm)
        backend.signIn(mm)
        return Robolectric.buildActivity(ChuliTougaoActivity::class.java, Intent().putExtra("objectId", id)).setup().get().also { a ->
            backend.waitFor("submission") { a.findViewById<RecyclerView>(R.id.recycler_view_vod_danqian).childCount == 1 }
        }
    }

    /** The submitted video played full screen, as the review screen opens it. */
    private fun play(review: ChuliTougaoActivity): VideoPlayFragmentActivity {
        backend.click(review.findViewById<RecyclerView>(R.id.recycler_view_vod_danqian).getChildAt(0))
        return Robolectric.buildActivity(VideoPlayFragmentActivity::class.java, shadowOf(review).nextStartedActivity).setup().get().also { a ->
            backend.waitFor("player") { a.findViewById<RecyclerView>(R.id.recycler_view)?.childCount == 1 }
        }
    }

    private fun VideoPlayFragmentActivity.page() = findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)

    @Test
    fun approvingSavesTheVideoAndPaysTheSubmitter() {
        val submitter = backend.submitter("13950000062")
        val earlier = backend.solicitor("13950000063")
        // An earlier 20-point submission to another solicitor, approved through the API, gives the
        // review screen one history row to show.
        val earlierId = backend.submit(submitter, backend.solicit(earlier, 20), earlier)
        backend.ok(earlier.token) { it.chuliTougao(earlierId, 0, 0, submitter.userId, 1, null, null, null) }
        val mm = backend.solicitor("13950000061")
        val review = review(mm, submitter)
        // The submitter's name is shown hidden, so it is compared against the same
        // AppUtil.hideName output.
        assertEquals(AppUtil.hideName("U13950000062"), review.findViewById<TextView>(R.id.name_text).text.toString())
        val history = review.findViewById<RecyclerView>(R.id.recycler_view_vod_lishi).getChildAt(0)
        assertEquals("红娘13950000063", history.findViewById<TextView>(R.id.name_text_hn_tougao).text.toString())
        assertEquals("稿费：20元", history.findViewById<TextView>(R.id.gaofei_text_tougao).text.toString())

        val player = play(review)
        // Storage permission is granted before approving so that saving the video can write the
        // file.
        shadowOf(backend.context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        backend.click(player.page().findViewById(R.id.confirm_text))
        backend.waitFor("approved") { backend.lastToast() == "视频已保存到相册\n稿费积分已划转至对方账户" }
        // Approval ends by starting MainActivity, and the toast confirms both the save and the
        // transfer.
        assertEquals(MainActivity::class.java.name, shadowOf(player).nextStartedActivity!!.component!!.className)
        val url = "http://127.0.0.1:${backend.server.httpPort}/melvator/vod/13950000062.mp4"
        // The saved file must match byte for byte what the test server serves at the submitter's
        // video URL.
        assertArrayEquals(URL(url).readBytes(), File(player.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "13950000062.mp4").readBytes())
        // The withdrawable amount of 50 is the 20 from the earlier approval plus the 30 of this
        // solicitation.
        assertEquals(50.0, backend.ok(submitter.token) { it.userInfo(submitter.userId) }!!.walletInfo.withdrawableIntegral, 0.0)
        // Paying out releases mm's frozen points, which brings them back to 0.
        assertEquals(0.0, backend.ok(mm.token) { it.userInfo(mm.userId) }!!.walletInfo.frozenIntegral, 0.0)
    }

    @Test
    fun rejectingSendsReasonsTextAndPhotos() {
        val mm = backend.solicitor("13950000071")
        val submitter = backend.submitter("13950000072")
        val player = play(review(mm, submitter))
        backend.click(player.page().findViewById(R.id.jujue_text))
        val reject = Robolectric.buildActivity(TougaoJujueActivity::class.java, shadowOf(player).nextStartedActivity).setup().get()
        // The 512 bytes count up from 0 and wrap, so the upload can be compared byte for byte.
        val photo = File(reject.cacheDir, "proof.png").apply { writeBytes(ByteArray(512) { it.toByte() }) }
        // The first cell of the photo selector's inner RecyclerView starts a picker for a result.
        backend.click((reject.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getChildAt(0) as RecyclerView).getChildAt(0))
        // The picker's result is answered with the file's URI, as if the photo had been chosen.
        shadowOf(reject).receiveResult(shadowOf(reject).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // "abc123" has six letters or digits in a row, which passes the five-in-a-row limit, so
        // confirming is refused with that message.
        reject.findViewById<EditText>(R.id.yijian_edit).setText("画面abc123")
        backend.click(reject.findViewById(R.id.confirm_text))
        assertEquals("文字描述不允许连续出现5位及以上字母或数字，请修改", backend.lastToast())
        // Text without such a run is accepted, and the rejection is sent.
        reject.findViewById<EditText>(R.id.yijian_edit).setText("画面模糊")
        backend.click(reject.findViewById(R.id.confirm_text))
        backend.waitFor("rejected") { backend.lastToast() == "已拒绝该投稿" }
        assertEquals(MainActivity::class.java.name, shadowOf(reject).nextStartedActivity!!.component!!.className)
        // The newest entry in the submitter's participation list is this submission.
        val result = backend.ok(submitter.token) { it.canyutougaoList(1, 10) }!!.list[0]
        assertEquals(2, result.status)
        assertEquals("不符合征稿要求", result.infoFront)
        assertEquals("画面模糊", result.result)
        // The uploaded photo is fetched back through the returned explainUrl and compared with the
        // local file.
        assertArrayEquals(photo.readBytes(), URL(result.explainUrl).readBytes())
    }
}
