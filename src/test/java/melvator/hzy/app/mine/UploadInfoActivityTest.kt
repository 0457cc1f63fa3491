/*
 * Follows real-name face verification from the profile editor. The editor's 实名认证 row starts
 * UploadInfoActivity, which the test builds from that same intent. An empty name and an empty ID
 * number are refused one at a time. A face_code set in the stub_settings preferences makes the
 * check fail and keeps the screen open; removing it lets the check pass, finishes the activity and
 * refreshes the editor's row. The server record then carries a non-zero realPeopleAuthInfo id.
 */
package melvator.hzy.app.mine

import android.content.Intent
import android.widget.EditText
import hzy.app.networklibrary.view.LayoutTextWithContent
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

/** Real-name face verification: the editor's "实名认证" → UploadInfoActivity → UploadInfoFragment. */
@RunWith(RobolectricTestRunner::class)
class UploadInfoActivityTest {
    @get:Rule
    val backend = TestBackend()

    @Test
    fun verifyTheFace() {
        val me = backend.signIn(backend.user("13970000501"))
        val editor = Robolectric.buildActivity(UpdateInfoActivity::class.java,
            Intent(backend.context, UpdateInfoActivity::class.java).putExtra("showType", 1)).setup().get()
        val realName = editor.findViewById<LayoutTextWithContent>(R.id.shimingrenzheng_text)
        // The video row's hint appearing marks the editor as loaded.
        backend.waitFor("the form") { editor.findViewById<LayoutTextWithContent>(R.id.shangchuan_shipin_text).contentText.hint != null }
        backend.click(realName)
        // Built from the intent the editor just started, so it receives the same extras.
        val a = Robolectric.buildActivity(UploadInfoActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        val confirm = a.findViewById<android.view.View>(R.id.confirm_text)

        backend.click(confirm)
        assertEquals("请输入真实姓名", backend.lastToast())
        a.findViewById<EditText>(R.id.zhenshi_xingming_edit).setText("张三")
        backend.click(confirm)
        assertEquals("请输入身份证号", backend.lastToast())
        a.findViewById<EditText>(R.id.shenfenzheng_edit).setText("110101199003070011")

        // the face check fails: nothing is confirmed
        backend.context.getSharedPreferences("stub_settings", 0).edit().putString("face_code", "2006").commit()
        // With face_code present the stub reports failure, so the activity stays open.
        backend.click(confirm)
        backend.waitFor { backend.lastToast() == "认证失败" }
        assertFalse(a.isFinishing)

        backend.context.getSharedPreferences("stub_settings", 0).edit().remove("face_code").commit()
        backend.click(confirm)
        backend.waitFor("the verification") { a.isFinishing }
        assertEquals("认证成功", backend.lastToast())
        // The editor updates its row after verification without being reopened.
        backend.waitFor("the editor's reload") { realName.contentTextStr == "已认证" }
        assertTrue(backend.ok(me.token) { it.userInfoByType(me.userId, 0) }!!.realPeopleAuthInfo.id != 0)
    }
}
