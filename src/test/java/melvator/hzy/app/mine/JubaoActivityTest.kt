/*
 * Covers the report screen and the blocking it shares with the profile screen. profile opens a
 * user's UserInfoActivity and waits until its id text is filled. open builds JubaoActivity and
 * waits until the block tip has a click listener, the sign that the reported user has loaded.
 * reason lays out the reason list to fetch one row, and blocked reads the blocked user ids from
 * the server. The tests check the report request with its photo, the reason list for each report
 * type, and a block made on one screen showing on the other.
 */
package melvator.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.view.LayoutPhotoSelect
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** Reporting (JubaoActivity) and blocking a user from the report page and from their profile. */
@RunWith(RobolectricTestRunner::class)
class JubaoActivityTest {
    @get:Rule val backend = TestBackend()

    private fun profile(userId: Int) = Robolectric.buildActivity(UserInfoActivity::class.java,
        Intent().putExtra("objectId", userId).putExtra("entryType", 0)).setup().get().also { a ->
        backend.waitFor("profile") { a.findViewById<TextView>(R.id.id_text_mine).text.isNotEmpty() }
    }

    /**
     * Tests click the tip or pick reasons only after this wait, so the reported user's data is in
     * place first.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(JubaoActivity::class.java, intent).setup().get().also { page ->
        backend.waitFor("reported user") { page.findViewById<View>(R.id.pingbi_tip_text).hasOnClickListeners() }
    }

    private fun open(userId: Int, type: Int) = open(Intent().putExtra("objectId", userId).putExtra("type", type))

    private fun reason(page: JubaoActivity, position: Int) = page.findViewById<RecyclerView>(R.id.recycler_view_jubao).run {
        measure(0, 0)
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Only page 1 of heimingdanList is read, which is enough for the single user these tests
     * block.
     */
    private fun blocked(u: LoginInfoBean) = backend.ok(u.token) { it.heimingdanList(1) }!!.list.map { it.userInfo.userId }

    /** Profile → 举报: two reasons, a text and a photo; the photo goes to the object store, the report to the server. */
    @Test fun reportAUserFromTheirProfile() {
        val t = backend.member("13990000032", 1)
        val u = backend.signIn(backend.user("13990000031"))
        val p = profile(t.userId)
        backend.click(p.findViewById(R.id.jubao_img))
        val page = open(shadowOf(p).nextStartedActivity)
        // The header must read 被举报人ID： followed by the reported user's username as the server
        // returns it.
        assertEquals("被举报人ID：" + backend.ok(u.token) { it.userInfo(t.userId) }!!.username,
            page.findViewById<TextView>(R.id.id_text_jubao).text.toString())
        // Clicking position 4 gives the report a second reason alongside the one already chosen.
        backend.click(reason(page, 4))
        page.findViewById<EditText>(R.id.yijian_edit).setText("视频里有广告")
        val grid = page.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getChildAt(0) as RecyclerView
        // The grid's first child opens the picker. Its started-for-result intent is answered with
        // a file URI, and the counter then shows one photo of four.
        backend.click(grid.getChildAt(0))
        // 2048 bytes are written so that the size read back from the stored photo's URL can be
        // compared with them.
        val photo = File(page.cacheDir, "proof.png").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertEquals("1/4", page.findViewById<TextView>(R.id.photo_num_tip_text).text.toString())
        backend.click(page.findViewById(R.id.confirm_text))
        backend.waitFor("reported") { page.isFinishing }
        assertEquals("举报成功", backend.lastToast())
        // The report comes back as a single system notice of entity type 3. Its htmlContent is a
        // URL whose content must be the 2048 bytes written.
        val feedback = backend.ok(u.token) { it.sysNotifyListByEntityType(u.userId, 3, 1) }!!.list.single()
        assertEquals(2048, URL(feedback.htmlContent).readBytes().size)
    }

    /** The reasons follow the role reported, and one always stays chosen; matchmakers get no block tip. */
    @Test fun reasonsFollowTheRoleReported() {
        val t = backend.member("13990000034", 1)
        backend.signIn(backend.user("13990000033"))
        // These are the expected first reasons for report types 0 to 3. The block tip must be
        // visible for every type except TYPE_PERSON_HONGNIANG.
        val first = mapOf(0 to "文字介绍过于随意，缺乏诚意", 1 to "包含广告、违禁内容", 2 to "人像与防伪头像不符", 3 to "存在欺诈行为")
        for ((type, text) in first) {
            val page = open(t.userId, type)
            assertEquals(text, reason(page, 0).findViewById<TextView>(R.id.content_text_jubao).text.toString())
            assertEquals(type != JubaoActivity.TYPE_PERSON_HONGNIANG, page.findViewById<View>(R.id.pingbi_tip_text).visibility == View.VISIBLE)
        }
        val page = open(t.userId, JubaoActivity.TYPE_PERSON_HONGNIANG)
        // Clicking the chosen first row leaves it selected, so a report always has at least one
        // reason.
        backend.click(reason(page, 0))
        assertTrue(reason(page, 0).findViewById<View>(R.id.jubao_item_layout).isSelected)
        backend.click(page.findViewById(R.id.confirm_text))
        // No photo is added here, and the page still finishes after submitting.
        backend.waitFor("reported without photos") { page.isFinishing }
    }

    /** The report page's 屏蔽 tip blocks; the profile's block tip, showing it, lifts the block. */
    @Test fun blockFromTheReportPageUnblockFromTheProfile() {
        val t = backend.member("13990000036", 1)
        val u = backend.signIn(backend.user("13990000035"))
        val page = open(t.userId, JubaoActivity.TYPE_PERSON)
        val tip = page.findViewById<View>(R.id.pingbi_tip_text)
        assertFalse(tip.isSelected)
        backend.click(tip)
        // The tip's selected state changes at once on click, while the server's block list is
        // polled until it holds just this user.
        assertTrue(tip.isSelected)
        backend.waitFor("blocked") { blocked(u) == listOf(t.userId) }

        // A freshly opened profile reads the block from the server, so its tip starts selected.
        // Clicking it clears the selection and empties the server list.
        val layout = profile(t.userId).findViewById<View>(R.id.pingbi_tip_layout)
        assertTrue(layout.isSelected)
        backend.click(layout)
        assertFalse(layout.isSelected)
        backend.waitFor("unblocked") { blocked(u).isEmpty() }
    }
}
