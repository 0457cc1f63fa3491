/*
 * Tests the posters and share link of the share dialog and the promotion poster on the Mine tab.
 * start signs in the viewer, builds MainActivity into main, and grants storage permission. Every
 * helper reads main, so start must run first. shown finds a dialog by its class-name tag and
 * returns its view, or null once it is dismissed. The tests save and share each poster, and check
 * the copied text. They also check that a share is counted on the server, that the link dialog
 * opens a VIEW intent for the user, and that every share action closes its dialog.
 */
package melvator.hzy.app.main

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.mine.DanshenHaibaoTipDialogFragment
import melvator.hzy.app.mine.HaibaoTipDialogFragment
import melvator.hzy.app.mine.HongnHaibaoTipDialogFragment
import melvator.hzy.app.mine.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Posters and share links: the share dialog's posters and link, and the promotion poster of 我的. */
@RunWith(RobolectricTestRunner::class)
class MainShareDialogFragmentTest {
    @get:Rule
    val backend = TestBackend()

    private lateinit var main: MainActivity

    private fun start(viewer: String): MainActivity {
        backend.signIn(backend.user(viewer))
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return main
    }

    /**
     * Dialogs are looked up by class name, the same tag shareDialog passes to show.
     */
    private fun shown(tag: Class<*>): View? = main.supportFragmentManager.findFragmentByTag(tag.name)?.view

    /** Opens the share dialog for [userId] as the feed's share button does, once it has the user's data. */
    private fun shareDialog(userId: Int): View {
        MainShareDialogFragment.newInstance(0, userId).show(main.supportFragmentManager, MainShareDialogFragment::class.java.name)
        backend.waitFor("share dialog") {
            // The dialog is ready once its loading layout is hidden. A missing view gives null,
            // which is not false, so the wait goes on.
            shown(MainShareDialogFragment::class.java)?.findViewById<View>(hzy.app.networklibrary.R.id.empty_loading_layout)?.isShown == false
        }
        return shown(MainShareDialogFragment::class.java)!!
    }

    /**
     * This throws if the clipboard is empty, so it is only called after a copy.
     */
    private fun clip() = main.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun singlePosterSavesAndSharesThenTheLinkOpensAndShares() {
        val u = backend.member("13980000051", 1)
        start("13980000052")
        backend.click(shareDialog(u.userId).findViewById(R.id.fuzhi_wenzi_text))
        // The clip text is passed as the message so a failure shows what was copied.
        assertTrue(clip(), clip().startsWith("应用商店搜索下载"))
        backend.click(shown(MainShareDialogFragment::class.java)!!.findViewById(R.id.danshen_haibao_text))
        backend.waitFor("single poster") { shown(DanshenHaibaoTipDialogFragment::class.java) != null }
        backend.click(shown(DanshenHaibaoTipDialogFragment::class.java)!!.findViewById(R.id.confirm_text))
        backend.waitFor("saved") { backend.lastToast() == "保存成功" }
        backend.click(shown(DanshenHaibaoTipDialogFragment::class.java)!!.findViewById(R.id.weixin_text))
        // Sharing the single poster to WeChat copies the member's username and closes the poster
        // dialog.
        assertEquals(backend.ok(u.token) { it.userInfo(u.userId) }!!.username, clip())
        assertEquals(null, shown(DanshenHaibaoTipDialogFragment::class.java))
        // The share is recorded asynchronously, so the forward count is polled until it reaches 1.
        backend.waitFor("share reported") { backend.ok("") { it.userInfo(u.userId) }!!.forwardNum == 1 }

        backend.click(shareDialog(u.userId).findViewById(R.id.lianjie_text))
        val link = shown(MainShareLianjieDialogFragment::class.java)!!
        // The link text names the member with the hidden form from AppUtil.hideName.
        assertEquals("介绍 " + AppUtil.hideName("U13980000051") + " 给你，看看喜欢吗？", link.findViewById<TextView>(R.id.fenxiang_tip_text).text.toString())
        // Earlier started activities are cleared, so the next one read belongs to the link tap.
        shadowOf(main).clearNextStartedActivities()
        backend.click(link.findViewById(R.id.fenxiang_tip_info_layout))
        shadowOf(main).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // The opened link carries the member's id as the userId query parameter.
            assertEquals("${u.userId}", it.data!!.getQueryParameter("userId"))
        }
        backend.click(link.findViewById(R.id.pengyouquan_fenxiang_text))
        assertEquals(null, shown(MainShareLianjieDialogFragment::class.java))
    }

    @Test
    fun matchmakerAndGuidePostersSaveAndShare() {
        val m = backend.matchmaker("13980000053")
        start("13980000054")
        backend.click(shareDialog(m.userId).findViewById(R.id.hongniang_haibao_text))
        backend.waitFor("matchmaker poster") { shown(HongnHaibaoTipDialogFragment::class.java) != null }
        backend.click(shown(HongnHaibaoTipDialogFragment::class.java)!!.findViewById(R.id.confirm_text))
        backend.waitFor("saved") { backend.lastToast() == "保存成功" }
        // Sharing the matchmaker poster to moments closes its dialog.
        backend.click(shown(HongnHaibaoTipDialogFragment::class.java)!!.findViewById(R.id.pengyouquan_text))
        assertEquals(null, shown(HongnHaibaoTipDialogFragment::class.java))

        backend.click(shareDialog(m.userId).findViewById(R.id.yindao_haibao_text))
        backend.waitFor("guide poster") { shown(HaibaoTipDialogFragment::class.java) != null }
        backend.click(shown(HaibaoTipDialogFragment::class.java)!!.findViewById(R.id.weixin_text))
        assertEquals(null, shown(HaibaoTipDialogFragment::class.java))
        // The guide poster's WeChat share must not end with the failure toast.
        assertNotEquals("分享失败", backend.lastToast())
    }

    @Test
    fun minePromotionPosterSavesAndShares() {
        start("13980000055")
        backend.click(main.findViewById(R.id.mine_tab_text))
        // MineFragment sits in MainTabParentFragment's child fragment manager. single requires
        // exactly one of each.
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MainTabParentFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView()
        backend.click(mine.findViewById(R.id.tuiguangpingtai_text))
        backend.waitFor("poster") { shown(HaibaoTipDialogFragment::class.java) != null }
        // Saving the promotion poster gives the same success toast as the share dialog's posters.
        backend.click(shown(HaibaoTipDialogFragment::class.java)!!.findViewById(R.id.confirm_text))
        backend.waitFor("saved") { backend.lastToast() == "保存成功" }
        backend.click(shown(HaibaoTipDialogFragment::class.java)!!.findViewById(R.id.weixin_text))
        assertEquals(null, shown(HaibaoTipDialogFragment::class.java))
    }
}
