/*
 * Checks binding short-video platform accounts for a matchmaker and showing them on that
 * matchmaker's profile. bindScreen signs in a new matchmaker and returns it together with a set-up
 * DuanshipinBindActivity. After each UI step, getBindDuanshipinList is read back with the
 * matchmaker's token, so every test checks what the server recorded as well as what the screen
 * shows. The profile test binds an account through the API instead, then opens the profile as an
 * ordinary user and copies the account from its dialog.
 */
package melvator.hzy.app.mine

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Binding short-video platform accounts (视频账号绑定) and showing them on the matchmaker's profile. */
@RunWith(RobolectricTestRunner::class)
class DuanshipinBindActivityTest {
    @get:Rule
    val backend = TestBackend()

    /**
     * Sign-in happens before the activity is built, so the screen starts with this matchmaker's
     * session.
     */
    private fun bindScreen(phone: String) = backend.signIn(backend.matchmaker(phone)).let { m ->
        Pair(m, Robolectric.buildActivity(DuanshipinBindActivity::class.java).setup().get())
    }

    @Test
    fun bindingAsksForPlatformThenAccount() {
        val (m, act) = bindScreen("13980000021")
        val confirm = act.findViewById<View>(R.id.confirm_text)
        // With both fields empty, the platform name is checked first. Once the name is filled,
        // only the account check is left. The server list staying at size 0 shows that neither
        // refused submit saved anything.
        backend.click(confirm)
        assertEquals("请输入视频平台名称", backend.lastToast())
        act.findViewById<TextView>(R.id.pingtai_mingcheng_edit).text = "抖音"
        backend.click(confirm)
        assertEquals("请复制粘贴平台账号", backend.lastToast())
        assertEquals(0, backend.ok(m.token) { it.getBindDuanshipinList(m.userId) }!!.size)
    }

    @Test
    fun bindListsThenDeletesAnAccount() {
        val (m, act) = bindScreen("13980000022")
        act.findViewById<TextView>(R.id.pingtai_mingcheng_edit).text = "抖音"
        act.findViewById<TextView>(R.id.pingtai_zhanghao_edit).text = "dy2024"
        backend.click(act.findViewById(R.id.confirm_text))
        val list = act.findViewById<View>(R.id.recycler_view)
        // The wait reads the list's rendered texts rather than its adapter, so both the platform
        // name and the account must be on screen.
        backend.waitFor("bound account") { backend.texts(list).containsAll(listOf("抖音", "dy2024")) }
        assertEquals("dy2024", backend.ok(m.token) { it.getBindDuanshipinList(m.userId) }!!.single().account)
        backend.click(act.findViewById(R.id.delete_pingtai_text))
        // The deletion is confirmed in the AppTipDialogFragment, found by its class-name tag,
        // before the row is expected to leave the list and the server.
        backend.click(backend.dialogView(act, AppTipDialogFragment::class.java.name, R.id.confirm_text))
        backend.waitFor("deleted") { !backend.texts(list).contains("dy2024") }
        assertEquals(0, backend.ok(m.token) { it.getBindDuanshipinList(m.userId) }!!.size)
    }

    @Test
    fun matchmakerProfileShowsBoundAccountsToCopy() {
        val m = backend.matchmaker("13980000023")
        backend.ok(m.token) { it.bindDuanshipin(m.userId, "快手", "ks88") }
        backend.signIn(backend.user("13980000024"))
        val act = Robolectric.buildActivity(UserInfoActivity::class.java,
            Intent().putExtra("objectId", m.userId).putExtra("entryType", 4)).setup().get()
        val link = act.findViewById<View>(R.id.lianjie_img_hn)
        // the layout shows the button before the profile loads; its tap is joined with the data
        backend.waitFor("link button") { link.isShown && link.hasOnClickListeners() }
        backend.click(link)
        // The dialog fragment is found by its class-name tag. Its view exists only once the
        // fragment has been attached, so the test waits for it before calling requireView.
        backend.waitFor("accounts dialog") { act.supportFragmentManager.findFragmentByTag(PingtaizhanghaoDialogFragment::class.java.name)?.view != null }
        val dialog = act.supportFragmentManager.findFragmentByTag(PingtaizhanghaoDialogFragment::class.java.name)!!.requireView()
        backend.waitFor("account row") { backend.texts(dialog).contains("ks88") }
        backend.click(dialog.findViewById(R.id.pingtai_zhanghao_name))
        // Tapping the account name must put ks88 in the system clipboard's primary clip.
        assertEquals("ks88", act.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
    }
}
