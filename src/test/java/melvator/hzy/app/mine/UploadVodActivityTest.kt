/*
 * Uploads a profile video from the editor and submits it with the profile. The editor starts
 * UploadVodActivity, which the test builds from the started intent. The second topic is chosen, a
 * 50,000-byte file is picked through the upload dialog's local option, and finishing the upload
 * screen raises the editor's video count. Submitting the editor saves the video list as JSON,
 * which is parsed back to check the topic id and that the file served from the test server has the
 * same size.
 */
package melvator.hzy.app.mine

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import hzy.app.networklibrary.bean.VideoInfoJson
import hzy.app.networklibrary.view.LayoutTextWithContent
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A profile video: the editor's "上传视频" → UploadVodActivity → back to the editor, which submits it. */
@RunWith(RobolectricTestRunner::class)
class UploadVodActivityTest {
    @get:Rule
    val backend = TestBackend()

    @Test
    fun uploadATopicVideoAndSubmitItWithTheProfile() {
        val me = backend.signIn(completeProfile(backend, "13970000201"))
        backend.grantMediaPermissions()
        val editor = Robolectric.buildActivity(UpdateInfoActivity::class.java,
            Intent(backend.context, UpdateInfoActivity::class.java).putExtra("showType", 1)).setup().get()
        val videos = editor.findViewById<LayoutTextWithContent>(R.id.shangchuan_shipin_text)
        // The hint counts uploaded videos; 0 confirms the loaded form has none.
        backend.waitFor("the form") { videos.contentText.hint == "已上传0个" }
        backend.click(videos)
        val a = Robolectric.buildActivity(UploadVodActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()

        // topics come from category/getInfoTopic, the first one chosen
        val topics = a.findViewById<RecyclerView>(R.id.recycler_view_huatiwenda)
        // The topic list is filled from the server, and two rows are expected.
        backend.waitFor("the topics") { topics.adapter!!.itemCount == 2 }
        assertEquals("# 我的择偶观", topics.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.content_tip_text).text.toString())
        topics.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // 我的一天 (15)

        backend.click(a.findViewById(R.id.confirm_text))
        // A chosen topic alone is not enough; a video is required.
        assertEquals("请上传视频", backend.lastToast())

        // pick one from the phone: 上传视频 → 本地上传 → the gallery
        backend.click(a.findViewById(R.id.header_view_img))
        backend.waitFor { a.supportFragmentManager.findFragmentByTag(UploadVodDialogFragment::class.java.name) != null }
        val choose = a.supportFragmentManager.findFragmentByTag(UploadVodDialogFragment::class.java.name)!!
        backend.click(choose.requireView().findViewById(R.id.bendi_shangchuan))
        backend.waitFor("the gallery") { shadowOf(a).peekNextStartedActivityForResult() != null }
        // The size given here is what reading the saved URL must return at the end.
        backend.pick(a, backend.file("me.mp4", 50_000))
        backend.click(a.findViewById(R.id.confirm_text))
        // The upload screen finishes once its upload is done, and the editor's hint goes from 0 to
        // 1.
        backend.waitFor("the upload") { a.isFinishing }
        assertEquals("已上传1个", videos.contentText.hint)

        backend.click(editor.findViewById(R.id.confirm_text))
        backend.waitFor("the submit") { editor.isFinishing }
        val form = backend.ok(me.token) { it.userInfoByType(me.userId, 0) }!!
        // form.video is a JSON array; single() also asserts that exactly one video was saved.
        val uploaded = Gson().fromJson<List<VideoInfoJson>>(form.video, VodInfoListType().type).single()
        assertEquals(0, uploaded.objectType)
        // 15 is the id of the second topic, clicked above.
        assertEquals(15, uploaded.objectId)
        val url = uploaded.videoUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:${backend.server.httpPort}/"))
        assertEquals(50_000, java.net.URL(url).readBytes().size)
    }
}
