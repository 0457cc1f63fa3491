/*
 * Exercises the matchmaker profile editor, which UpdateInfoActivity opens with position 1, under
 * Robolectric against TestBackend. open signs a user in, builds the activity and waits until the
 * phone row shows that user's phone. It then keeps the activity and the fragment's view in act and
 * form, which every other helper reads, and calling open again replaces both. addPhoto and pick
 * answer the avatar picker and the wheel pickers through shadows, and submit returns the toast the
 * confirm button raises.
 */
package melvator.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.LayoutTextWithContent
import melvator.hzy.app.MainActivity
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Editing the matchmaker profile (我的 → 红娘资料 → UpdateInfoActivity → UpdateInfoHongnFragment). */
@RunWith(RobolectricTestRunner::class)
class UpdateInfoHongnFragmentTest {
    @get:Rule
    val backend = TestBackend()

    private lateinit var act: UpdateInfoActivity
    private lateinit var form: View

    /**
     * Searches depth-first through each fragment's child manager as well, so the editor fragment
     * is found even when nested inside another fragment. Returns the first match, or null.
     */
    private fun find(fm: FragmentManager): UpdateInfoHongnFragment? =
        fm.fragments.firstNotNullOfOrNull { it as? UpdateInfoHongnFragment ?: find(it.childFragmentManager) }

    /** Opens the editor as 我的's 红娘 edit link does, once the form has loaded. */
    private fun open(u: LoginInfoBean) {
        backend.signIn(u)
        act = Robolectric.buildActivity(UpdateInfoActivity::class.java, Intent().putExtra("position", 1).putExtra("showType", 0)).setup().get()
        // The bound phone filled in marks the form as loaded. Until then find can return null and
        // the whole chain yields null, so the wait keeps polling.
        backend.waitFor("form") { find(act.supportFragmentManager)?.view?.findViewById<LayoutTextWithContent>(R.id.shoujihao_bangding)?.getContentTextStr() == u.phone }
        form = find(act.supportFragmentManager)!!.requireView()
    }

    private fun submit(): String? {
        backend.click(form.findViewById(R.id.confirm_text))
        return backend.lastToast()
    }

    private fun addPhoto() {
        // With no avatar yet, the grid's first child is the add cell.
        backend.click((form.findViewById<ViewGroup>(R.id.layout_photo_select).getChildAt(0) as RecyclerView).getChildAt(0))
        // Writes an 8 by 8 PNG to the cache dir. The next line hands its file Uri back as the
        // result of the intent the add cell started, as a gallery would.
        val file = File(act.cacheDir, "head.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Opens the picker behind [id] and confirms its first choice. */
    private fun pick(id: Int) {
        // Remembering the latest dialog lets the wait tell a newly shown picker from one left over
        // from an earlier pick.
        val before = ShadowDialog.getLatestDialog()
        backend.click(form.findViewById(id))
        backend.waitFor("picker") { ShadowDialog.getLatestDialog().let { it != before && it.isShowing } }
        backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.picker_confirm))
    }

    @Test
    fun submitChecksEachFieldInTurnAndTheNickname() {
        backend.matchmaker("13980000061")
        val u = backend.user("13980000062")
        open(u)
        // Each assertion names the first unmet field, so the fixes follow the editor's own order
        // of checks.
        assertEquals("请上传头像", submit())
        addPhoto()
        assertEquals("请输入昵称", submit())
        form.findViewById<TextView>(R.id.xingming_edit).text = "红娘0061"
        // The nickname is rejected as taken without any submit, given the matchmaker created at
        // the top of the test.
        backend.waitFor("nickname taken") { backend.lastToast() == "昵称被占用" }
        form.findViewById<TextView>(R.id.xingming_edit).text = "ab12345"
        assertEquals("昵称不允许连续出现5位及以上字母或数字，请修改", submit())
        form.findViewById<TextView>(R.id.xingming_edit).text = "小月老"
        assertEquals("请选择常驻地", submit())
        pick(R.id.address_text)
        assertEquals("请上传微信二维码", submit())
        backend.ok(u.token) { it.updateUserInfoWxCode(u.userId, "http://img/wx.png") }
        EventBusUtil.post(UpdateInfoHongnFragment.RefreshHnInfoEvent())
        backend.waitFor("QR row") { form.findViewById<LayoutTextWithContent>(R.id.erweima_text).getContentTextStr() == "查看" }
        assertEquals("请选择红娘寄语", submit())
        // Cleared so that nextStartedActivity below is the bind screen and not an earlier intent.
        shadowOf(act).clearNextStartedActivities()
        backend.click(form.findViewById(R.id.duanshipin_bangding_text))
        assertEquals(DuanshipinBindActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)

        // A user who is already a matchmaker, whose nickname row refuses edits.
        open(backend.matchmaker("13980000063"))
        backend.click(form.findViewById(R.id.xingming_text))
        assertEquals("有效昵称不可更改", backend.lastToast())
    }

    @Test
    fun profileUploadsTheAvatarSubmitsAndReturnsToMain() {
        val u = backend.user("13980000064")
        backend.ok(u.token) { it.updateUserInfoWxCode(u.userId, "http://img/wx.png") }
        open(u)
        addPhoto()
        form.findViewById<TextView>(R.id.xingming_edit).text = "小月老"
        pick(R.id.address_text)
        // Confirming the first 红娘寄语 choice is what produces the sign checked below.
        pick(R.id.hongniang_jiyu_text)
        submit()
        backend.waitFor("saved") { act.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        val saved = backend.ok(u.token) { it.userInfoByType(u.userId, 1) }!!
        assertEquals("小月老", saved.nickName)
        assertEquals("欢迎加入我的红娘团", saved.sign)
        // The address picker's value joins its parts with " · ".
        assertTrue(saved.permanentAddr, saved.permanentAddr.contains(" · "))
        assertTrue(saved.headIcon, saved.headIcon.startsWith("http"))
    }
}
