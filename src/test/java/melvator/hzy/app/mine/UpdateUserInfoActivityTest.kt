/*
 * Checks the anti-fake avatar row of UpdateUserInfoActivity against TestBackend. Submitting
 * without an avatar is refused. Two uploads through the gallery each raise the server's
 * updHeadCount and mark the row done. A fresh activity then refuses a third change without opening
 * the gallery. The server is polled after each pick because the upload completes asynchronously.
 */
package melvator.hzy.app.mine

import android.widget.TextView
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The anti-fake avatar on "资料完善" (UpdateUserInfoActivity): set once, changed once, then kept. */
@RunWith(RobolectricTestRunner::class)
class UpdateUserInfoActivityTest {
    @get:Rule
    val backend = TestBackend()

    @Test
    fun uploadTheAntiFakeAvatar() {
        val me = backend.signIn(backend.user("13970000401"))
        backend.grantMediaPermissions()
        val a = Robolectric.buildActivity(UpdateUserInfoActivity::class.java).setup().get()
        val done = a.findViewById<TextView>(R.id.shangchuan_touxiang_tip_text)
        // (未完成) shows that the checklist has loaded and the avatar is not set yet.
        backend.waitFor("the checklist") { done.text == "(未完成)" }

        backend.click(a.findViewById(R.id.confirm_text))
        assertEquals("请上传防伪头像", backend.lastToast())

        listOf("head1.jpg", "head2.jpg").forEachIndexed { i, name ->
            backend.click(a.findViewById(R.id.header_icon))
            backend.waitFor("the gallery") { shadowOf(a).peekNextStartedActivityForResult() != null }
            backend.pick(a, backend.file(name))
            // Index i means the count after this upload is i + 1: 1 after the first upload, 2
            // after the change.
            backend.waitFor("the upload of $name") { backend.ok(me.token) { it.isAllowTougao() }!!.updHeadCount == i + 1 }
            backend.waitFor { done.text == "(已完成)" }
            assertEquals("修改成功", backend.lastToast())
        }
        val head = backend.ok(me.token) { it.userInfo(me.userId) }!!.headIcon
        // The stored URL points at the test server's own HTTP port, so the file was uploaded
        // there.
        assertTrue(head, head.startsWith("http://127.0.0.1:${backend.server.httpPort}/"))

        // coming back later: the avatar can't be changed again
        val b = Robolectric.buildActivity(UpdateUserInfoActivity::class.java).setup().get()
        backend.waitFor { b.findViewById<TextView>(R.id.shangchuan_touxiang_tip_text).text == "(已完成)" }
        backend.click(b.findViewById(R.id.header_icon))
        assertEquals("防伪头像只可修改一次", backend.lastToast())
        // The refused change starts no gallery request.
        assertNull(shadowOf(b).peekNextStartedActivityForResult())
    }
}
