/*
 * Tests the matchmaker's team list and marking members as joined the group. Most setup runs
 * through server calls. m is the team owner, matchmaker b and member a are bound to m, and a gift
 * from c that a accepts comes before the list opens. The first test checks the member rows, the
 * count, the sort reversing their order, and the avatar opening a profile and copying the
 * username. It then marks a as joined from the not-joined list. The second test searches users and
 * shows that only m's own recommendee has a clickable group mark.
 */
package melvator.hzy.app.main

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.SearchActivity
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.mine.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My team (ViewPagerListActivity 4): members, sorting, the group mark; and marking from the user search. */
@RunWith(RobolectricTestRunner::class)
class HongNiangtuanListFragmentTest {
    @get:Rule
    val backend = TestBackend()

    /**
     * Only rows attached to the RecyclerView are searched. first throws if no row's texts contain
     * the name.
     */
    private fun row(list: RecyclerView, name: String) =
        (0 until list.childCount).map { list.getChildAt(it) }.first { backend.texts(it).contains(name) }

    /**
     * The mark is the yiruqun_text item of the HongniangtuanMoreDialogFragment shown on the given
     * activity.
     */
    private fun markJoined(act: androidx.fragment.app.FragmentActivity) =
        backend.click(backend.dialogView(act, HongniangtuanMoreDialogFragment::class.java.name, R.id.yiruqun_text))

    @Test
    fun teamListsMembersSortsMarksJoinedGroupAndOpensProfiles() {
        val m = backend.matchmaker("13980000031")
        val a = backend.member("13980000032", 1)
        val b = backend.matchmaker("13980000033")
        val c = backend.member("13980000034", 0)
        backend.ok(b.token) { it.bindHongniang(b.userId, m.userId) }
        backend.ok(a.token) { it.bindHongniang(a.userId, m.userId) }
        backend.buy(a, 2)
        backend.buy(c, 2)
        backend.ok(c.token) { it.songliwu(c.userId, a.userId, 2, 1, 0) }
        // a accepts the one gift received from c, using that gift's id from a's received list.
        backend.ok(a.token) { it.chuliYaoyue(backend.ok(a.token) { it.shoudaoliwuList(1) }!!.giftInfoList.list.single().id.toInt(), 1) }
        backend.signIn(m)
        val act = Robolectric.buildActivity(ViewPagerListActivity::class.java, Intent()
            .putExtra("showType", ViewPagerListActivity.SHOW_TYPE_HONGNIANGTUAN_LIST).putExtra("title", "我的团队")).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.recycler_view)
        // The texts are filtered to the two team names, so other labels on the page do not affect
        // the order compared.
        val names = { backend.texts(list).filter { it == "U13980000032" || it == "红娘0033" } }
        backend.waitFor("team") { names() == listOf("U13980000032", "红娘0033") }
        assertEquals("2人", act.findViewById<TextView>(R.id.leiji_person_text).text.toString())
        backend.click(act.findViewById(R.id.paixu_hongniang_shouyi))
        // Tapping the sort reverses the default order, putting 红娘0033 ahead of U13980000032.
        backend.waitFor("ascending") { names() == listOf("红娘0033", "U13980000032") }
        // Tapping the avatar starts a profile with a's id as objectId. It also copies a's username
        // to the clipboard.
        backend.click(row(list, "U13980000032").findViewById(R.id.header_icon_layout))
        assertEquals(a.userId, shadowOf(act).nextStartedActivity.getIntExtra("objectId", 0))
        assertEquals(backend.ok(a.token) { it.userInfo(a.userId) }!!.username,
            act.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        // The not-joined entry opens another ViewPagerListActivity, built here from the started
        // intent.
        backend.click(act.findViewById(R.id.weiruqun_info_layout))
        val notJoined = Robolectric.buildActivity(ViewPagerListActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        val rows = notJoined.findViewById<RecyclerView>(R.id.recycler_view)
        backend.waitFor("not joined") { backend.texts(rows).containsAll(listOf("U13980000032", "红娘0033")) }
        backend.click(row(rows, "U13980000032").findViewById(R.id.weiruqun_tip_layout))
        markJoined(notJoined)
        // After marking, a leaves the not-joined list while b remains.
        backend.waitFor("marked") { !backend.texts(rows).contains("U13980000032") && backend.texts(rows).contains("红娘0033") }
        // The server's list now holds a alone.
        assertEquals(listOf(a.userId), backend.ok(m.token) { it.hongntuanList(1, 1, null) }!!.pageInfo.list.map { it.userId })
    }

    @Test
    fun searchOffersTheGroupMenuOnlyOnOwnRecommendees() {
        val m = backend.matchmaker("13980000035")
        val b = backend.matchmaker("13980000036")
        backend.matchmaker("13980000037")
        backend.ok(b.token) { it.bindHongniang(b.userId, m.userId) }
        backend.signIn(m)
        val act = Robolectric.buildActivity(SearchActivity::class.java, Intent().putExtra("searchType", 2)
            .putExtra("entryType", 2).putExtra("searchHint", "输入id或红娘昵称")).setup().get()
        // The query 红娘003 matches both 红娘0036 and 红娘0037 by name.
        act.findViewById<TextView>(R.id.search_edit).run {
            text = "红娘003"
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        val list = act.findViewById<RecyclerView>(R.id.recycler_view)
        backend.waitFor("results") { backend.texts(list).containsAll(listOf("红娘0036", "红娘0037")) }
        // 0037 is not bound to m, so its group mark cannot be tapped.
        assertFalse(row(list, "红娘0037").findViewById<View>(R.id.ruqun_tip_text).isClickable)
        backend.click(row(list, "红娘0036").findViewById(R.id.ruqun_tip_text))
        markJoined(act)
        // Marking relabels 0036's row as joined, and the server's list then holds b alone.
        backend.waitFor("marked") { backend.texts(row(list, "红娘0036")).contains("已入群") }
        assertEquals(listOf(b.userId), backend.ok(m.token) { it.hongntuanList(1, 1, null) }!!.pageInfo.list.map { it.userId })
        backend.click(row(list, "红娘0036"))
        // Tapping the row itself opens the user's profile.
        assertEquals(UserInfoActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }
}
