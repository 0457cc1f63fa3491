/*
 * Checks TougaolanTabActivity for both sides of one submission. The solicitor sees its
 * solicitation and the received submission on tab 0, then revokes the solicitation and has its
 * wallet checked. The submitter, signed in afterwards, sees the joined entry on tab 1 and the
 * revoke reason on its detail page. The rows extension hands the pager and tab to the shared
 * backend.rows helper.
 */
package melvator.hzy.app.main

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.tougao.rows
import melvator.hzy.app.tougao.solicitor
import melvator.hzy.app.tougao.solicit
import melvator.hzy.app.tougao.submit
import melvator.hzy.app.tougao.submitter
import melvator.hzy.app.tougao.texts
import melvator.hzy.app.video.VideoPlayFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TougaolanTabActivityTest {
    @get:Rule
    val backend = TestBackend()

    /** The rows of the received (0) or joined (1) tab, once it shows [count] of them. */
    private fun TougaolanTabActivity.rows(tab: Int, count: Int): RecyclerView = backend.rows(findViewById(R.id.viewpager), tab, count)

    @Test
    fun basketShowsReceivedAndJoinedSubmissionsAndRevokes() {
        val mm = backend.solicitor("13950000051")
        val submitter = backend.submitter("13950000052")
        // submit returns the submission id, which must come back as objectId when the row is
        // opened.
        val id = backend.submit(submitter, backend.solicit(mm), mm)
        backend.signIn(mm)
        val basket = Robolectric.buildActivity(TougaolanTabActivity::class.java).setup().get()
        // Row 0 carries the revoke button; row 1 is the submission, showing the submitter's name
        // masked by AppUtil.hideName.
        val received = basket.rows(0, 2)
        assertTrue(received.getChildAt(1).texts().contains(AppUtil.hideName("U13950000052")))
        backend.click(received.getChildAt(1))
        assertEquals(id, shadowOf(basket).nextStartedActivity.getIntExtra("objectId", 0))
        backend.click(received.getChildAt(0).findViewById(R.id.chexiao_fabu_text))
        assertTrue(backend.tipDialog(basket).findViewById<TextView>(R.id.content_text).text.startsWith("确定撤销征稿吗？"))
        backend.click(backend.tipDialog(basket).findViewById(R.id.confirm_text))
        backend.waitFor("revoked") { backend.lastToast() == "撤销成功" }
        // The empty state is read from tab 0's fragment view, obtained through the
        // FragmentAdapter, because the emptied recycler has no row to inspect.
        val page = (basket.findViewById<ViewPager>(R.id.viewpager).adapter as FragmentAdapter).getItem(0).view!!
        backend.waitFor("empty basket") { "暂未收到投稿" in page.texts() }
        val wallet = backend.ok(mm.token) { it.userInfo(mm.userId) }!!.walletInfo
        // After the revoke nothing stays frozen and integral reads 100.
        assertEquals(0.0, wallet.frozenIntegral, 0.0)
        assertEquals(100.0, wallet.integral, 0.0)

        backend.signIn(submitter)
        // A fresh activity is built after the sign-in switch, so the lists load as the submitter.
        val mine = Robolectric.buildActivity(TougaolanTabActivity::class.java).setup().get()
        val joined = mine.rows(1, 1).getChildAt(0)
        assertTrue(joined.texts().contains("红娘13950000051"))
        backend.click(joined)
        val details = Robolectric.buildActivity(VideoPlayFragmentActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        backend.waitFor("outcome") { details.findViewById<TextView>(R.id.jujue_liyou_text)?.text?.contains("征稿已撤销") == true }
    }
}
