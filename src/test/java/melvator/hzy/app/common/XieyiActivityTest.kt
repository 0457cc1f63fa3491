/*
 * Opens the login page with entryType 2 and dealType 1, then taps each agreement link in turn. For
 * each link, the Intent the login page started builds an XieyiActivity, whose content text comes
 * from the server. The test waits until that text is non-empty, then checks how it begins and the
 * header title.
 */
package melvator.hzy.app.common

import android.content.Intent
import android.widget.TextView
import hzy.app.networklibrary.view.LayoutHeader
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.login.LoginLayoutTaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class XieyiActivityTest {
    @get:Rule val backend = TestBackend()

    /** The login page's agreement links show the user agreement and the privacy policy from the server. */
    @Test fun agreementsOpenFromTheLoginPage() {
        val intent = Intent(backend.context, LoginLayoutTaskActivity::class.java).putExtra("entryType", 2).putExtra("dealType", 1)
        val login = Robolectric.buildActivity(LoginLayoutTaskActivity::class.java, intent).setup().get()
        // Each triple holds a link id, the expected header title and the expected opening of the
        // text.
        for ((link, title, start) in listOf(Triple(R.id.yonghuxieyi, "用户协议", "使用本应用即表示你同意"), Triple(R.id.yinsizhengce, "隐私政策", "我们只收集"))) {
            backend.click(login.findViewById(link))
            // nextStartedActivity consumes the recorded start, so the second pass reads the
            // privacy page's Intent, not the first page's again.
            val page = Robolectric.buildActivity(XieyiActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
            val content = page.findViewById<TextView>(R.id.content_text)
            // The text is filled only after the network answer, so an immediate read would be
            // empty.
            backend.waitFor(title) { content.text.isNotEmpty() }
            assertTrue(content.text.toString(), content.text.startsWith(start))
            assertEquals(title, page.findViewById<LayoutHeader>(R.id.layout_header).title)
        }
    }
}
