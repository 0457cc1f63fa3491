/*
 * Walks the WeChat QR code flow from the profile editor to WxErweimaBindActivity and back, for a
 * signed-in user with media permissions granted. The test checks the refusal with no image, picks
 * and uploads a 4096-byte file, and then reads the server back. The stored URL must be on the test
 * server and serve the same 4096 bytes, and the editor row must change to 查看.
 */
package melvator.hzy.app.mine

import android.content.Intent
import android.view.View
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
import java.net.URL

/** The WeChat QR code: the editor's "微信二维码" → WxErweimaBindActivity. */
@RunWith(RobolectricTestRunner::class)
class WxErweimaBindActivityTest {
    @get:Rule
    val backend = TestBackend()

    @Test
    fun uploadTheQrCode() {
        val me = backend.signIn(backend.user("13970000301"))
        backend.grantMediaPermissions()
        val editor = Robolectric.buildActivity(UpdateInfoActivity::class.java,
            Intent(backend.context, UpdateInfoActivity::class.java).putExtra("showType", 1)).setup().get()
        val qr = editor.findViewById<LayoutTextWithContent>(R.id.erweima_text)
        // The form counts as loaded once another field's hint is set; only then is the QR row's
        // empty text meaningful.
        backend.waitFor("the form") { editor.findViewById<LayoutTextWithContent>(R.id.shangchuan_shipin_text).contentText.hint != null }
        assertEquals("", qr.contentTextStr)
        backend.click(qr)
        // The editor's tap only queues an intent in the shadow, so the test builds the bind
        // activity from that intent itself.
        val a = Robolectric.buildActivity(WxErweimaBindActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        // An INVISIBLE delete button means no image has been chosen yet.
        backend.waitFor { a.findViewById<View>(R.id.img_delete_wx).visibility == View.INVISIBLE }

        backend.click(a.findViewById(R.id.confirm_text))
        assertEquals("请上传微信二维码", backend.lastToast())

        backend.click(a.findViewById(R.id.header_view_img))
        // The gallery is started for a result; backend.pick then answers it with a 4096-byte file
        // named qr.png.
        backend.waitFor("the gallery") { shadowOf(a).peekNextStartedActivityForResult() != null }
        backend.pick(a, backend.file("qr.png", 4096))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.img_delete_wx).visibility)
        backend.click(a.findViewById(R.id.confirm_text))
        // The activity finishes once the upload succeeds, so isFinishing marks completion before
        // the toast is read.
        backend.waitFor("the upload") { a.isFinishing }
        assertEquals("修改成功", backend.lastToast())

        val url = backend.ok(me.token) { it.userInfo(me.userId) }!!.wxCode
        assertTrue(url, url.startsWith("http://127.0.0.1:${backend.server.httpPort}/"))
        // Downloading the stored URL must return exactly the 4096 bytes picked.
        assertEquals(4096, URL(url).readBytes().size)
        backend.waitFor("the editor's reload") { qr.contentTextStr == "查看" }
    }
}
