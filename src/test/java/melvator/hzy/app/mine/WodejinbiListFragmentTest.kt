/*
 * Checks two screens for a member signed in through TestBackend: the coin page, opened in
 * ViewPagerListActivity with SHOW_TYPE_WODEJINBI, and the group and referrer rows on one's own
 * profile. Each test sets server state first, builds the activity with Robolectric and waits for
 * the asynchronous load. It then asserts the shown texts and the intents that taps start.
 */
package melvator.hzy.app.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.ViewPagerListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My coins and bill (我的金币 → ViewPagerListActivity 2), and the group and referrer rows of one's profile. */
@RunWith(RobolectricTestRunner::class)
class WodejinbiListFragmentTest {
    @get:Rule
    val backend = TestBackend()

    @Test
    fun coinsPageShowsBalanceFrozenCoinsAndBillsAndBuysMore() {
        val a = backend.member("13980000011", 1)
        backend.buy(a, 2)
        // Publishing this invitation freezes 50 of the 300 bought coins, so the page should show
        // 300 − 50 = 250 as the balance and 50 as frozen.
        backend.ok(a.token) { it.fabuYaoyue(a.userId, 0, "喝茶", "50", null, null, "30") }
        backend.signIn(a)
        val act = Robolectric.buildActivity(ViewPagerListActivity::class.java,
            Intent().putExtra("showType", ViewPagerListActivity.SHOW_TYPE_WODEJINBI).putExtra("title", "我的金币")).setup().get()
        val page = act.findViewById<View>(R.id.viewpager)
        // The bills load after setup, so the balance fields are asserted only after the bill list
        // shows the freeze.
        backend.waitFor("bills") { backend.texts(page).contains("冻结50") }
        assertEquals("250", act.findViewById<TextView>(R.id.money_text_current).text.toString())
        assertEquals("当前冻结：50", act.findViewById<TextView>(R.id.money_text_dongjie).text.toString())
        // Both bills must appear: the purchase of package 2 as +300, and the freeze from the
        // invitation.
        assertTrue(backend.texts(page).containsAll(listOf("充值金币", "+300", "发布邀约冻结")))
        backend.click(act.findViewById(R.id.goumai_jinbi_layout))
        assertEquals(GoumaiJinbiActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun ownProfileShowsGroupStateAndOpensTheReferrer() {
        val m = backend.matchmaker("13980000012")
        val a = backend.member("13980000013", 1)
        // Binding a to m is what makes m appear in a's referrer row.
        backend.ok(a.token) { it.bindHongniang(a.userId, m.userId) }
        backend.signIn(a)
        val act = Robolectric.buildActivity(UserInfoActivity::class.java,
            Intent().putExtra("objectId", a.userId).putExtra("entryType", 0)).setup().get()
        val ruqun = act.findViewById<TextView>(R.id.ruqun_text)
        // Waits on isShown as well as the text, since the row is filled in only once the profile
        // loads.
        backend.waitFor("group row") { ruqun.isShown && ruqun.text.toString() == "未入群" }
        // The referrer label is expected to end with the last four digits of m's phone, 0012.
        assertTrue(backend.texts(act.findViewById(R.id.tuijianren_layout)).contains("红娘0012"))
        backend.click(ruqun)
        // Checked without waiting: the tap must show the tip dialog at once.
        assertTrue(act.supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name) != null)
        backend.click(act.findViewById(R.id.tuijianren_layout))
        // The referrer row opens a profile for m with entryType 4; getIntExtra falls back to 0
        // when an extra is missing.
        shadowOf(act).nextStartedActivity.let { assertEquals(m.userId, it.getIntExtra("objectId", 0)); assertEquals(4, it.getIntExtra("entryType", 0)) }
    }
}
