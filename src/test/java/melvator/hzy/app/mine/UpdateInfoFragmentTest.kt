/*
 * Drives the single member's profile editor end to end under Robolectric against the in-process
 * TestBackend. Each test seeds users through the backend's API calls, opens UpdateInfoActivity,
 * works the form through its views, then reads the saved record back from the server to check the
 * result. The private helpers share one pattern: open waits until the confirm button shows a
 * loaded state, submit clicks it and returns the toast, addPhotos goes through the grid's add cell
 * and the gallery result, and dialog looks up a dialog fragment by a tag equal to its class name.
 * completeProfile, intro and wish are top-level, so other tests in the package can start from a
 * filled form.
 */
package melvator.hzy.app.mine

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.bean.VideoInfoJson
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.LayoutTextWithContent
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.ZhifuDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * 55 characters, inside the 50–300 range the editor checks; the tests cut it, splice letters and
 * digits into it and repeat it to land on each side of that range.
 */
internal const val intro = "喜欢旅行和读书，周末常去爬山，也会在家做饭，希望认识一个真诚善良、热爱生活、愿意一起成长的人，平时也爱看电影。"
/**
 * 52 characters, so wish.take(49) falls just under the 50-character minimum while the full text
 * passes.
 */
internal const val wish = "希望对方性格开朗，有稳定的工作，孝顺父母，愿意沟通，能够包容彼此的不足，一起经营温暖的小家庭，彼此信任。"

/** A user with a complete, approved single profile (two photos already online, no video yet). */
internal fun completeProfile(backend: TestBackend, phone: String): LoginInfoBean = backend.user(phone).also { u ->
    backend.ok(u.token) {
        // Saves the form straight through the API with the user's own token, so the editor opens
        // already filled. The photos go as one comma-separated string, which is why the editor
        // test counts four entries after adding two.
        it.updateUserInfoDanshen(null, u.userId, "http://p/1.jpg,http://p/2.jpg", "李四", 0, "1992-03-04", null, "相亲", "本科",
            "175cm", "未婚", "工程师", "10K-20K", "朝阳区 · 北京市", "河北省", "http://p/wx.png", intro, wish, null, 2)
    }
}

/** The single member's profile editor: UpdateInfoActivity → UpdateInfoFragment. */
@RunWith(RobolectricTestRunner::class)
class UpdateInfoFragmentTest {
    /**
     * A JUnit rule, so each test gets a fresh TestBackend. Every helper below goes through it for
     * clicks, waits, toasts and server calls.
     */
    @get:Rule
    val backend = TestBackend()

    /** The editor as the bianji_text of one's own profile opens it (all pages, the single page first). */
    private fun open(): FragmentActivity {
        val intent = Intent(backend.context, UpdateInfoActivity::class.java).putExtra("position", 0).putExtra("showType", 0)
        val activity = Robolectric.buildActivity(UpdateInfoActivity::class.java, intent).setup().get()
        // Either text means the form has finished loading: the submit label for an editable form,
        // or the under-review label for a saved profile.
        backend.waitFor("the form") { confirm(activity).text.contains("提交资料") || confirm(activity).text == "资料审核中" }
        return activity
    }

    /**
     * Scoped to root_layout, so the lookup returns the confirm_text under that layout and not
     * another view with the same id elsewhere in the activity.
     */
    private fun confirm(a: FragmentActivity) = a.findViewById<ViewGroup>(R.id.root_layout).findViewById<TextView>(R.id.confirm_text)
    private fun field(a: FragmentActivity, id: Int) = a.findViewById<LayoutTextWithContent>(id)

    /** Taps "提交资料" and returns the toast it gives. */
    private fun submit(a: FragmentActivity): String? {
        backend.click(confirm(a))
        return backend.lastToast()
    }

    /** Adds photos through the photo grid's add cell and the gallery. */
    private fun addPhotos(a: FragmentActivity, vararg names: String) {
        // The photo grid is the LayoutPhotoSelect's first child. The add cell is the last adapter
        // position, so with two photos already shown it sits at index 2.
        val grid = (a.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getChildAt(0) as RecyclerView)
        grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.performClick()
        // Waits until the gallery intent has been started, because backend.pick needs a pending
        // request to answer.
        backend.waitFor("the gallery") { shadowOf(a).peekNextStartedActivityForResult() != null }
        backend.pick(a, *names.map { backend.file(it) }.toTypedArray())
    }

    /**
     * Returns null until the dialog has been added under that tag, so callers wrap it in waitFor
     * before using !!.
     */
    private fun <T : DialogFragment> dialog(a: FragmentActivity, type: Class<T>): T? =
        a.supportFragmentManager.findFragmentByTag(type.name)?.let { type.cast(it) }

    @Test
    fun editAndSubmitTheProfile() {
        val me = backend.signIn(completeProfile(backend, "13970000101"))
        backend.grantMediaPermissions()
        val a = open()
        assertEquals("李四", a.findViewById<EditText>(R.id.xingming_edit).text.toString())
        assertEquals("175cm", field(a, R.id.shengao_text).contentTextStr)
        // The QR-code row shows 查看 instead of a value once a QR image is stored, as
        // completeProfile did.
        assertEquals("查看", field(a, R.id.erweima_text).contentTextStr)

        addPhotos(a, "p3.jpg", "p4.jpg")
        field(a, R.id.zhiye_text).contentEdit.setText("设计师")
        backend.click(confirm(a))
        // The activity finishing is the signal that the submit call came back successful.
        backend.waitFor("the submit") { a.isFinishing }
        assertEquals("提交成功", backend.lastToast())
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // Reads back the type 0 record, the one the single-profile tests use; the matchmaker test
        // reads type 1.
        val saved = backend.ok(me.token) { it.userInfoByType(me.userId, 0) }!!
        assertEquals("设计师", saved.occupation)
        val photos = saved.headIcon.split(",")
        assertEquals(4, photos.size)
        // the two new photos went to the object store and are served from there
        assertEquals(2048, URL(photos[3]).readBytes().size)
    }

    @Test
    fun theChecksStopAtTheFirstMissingField() {
        // A bare user with no saved form, so every field starts empty and each check fires in
        // turn.
        val me = backend.signIn(backend.user("13970000111"))
        backend.grantMediaPermissions()
        val a = open()
        fun set(id: Int, value: String) = field(a, id).setContentStr(value)
        fun type(id: Int, value: String) = a.findViewById<EditText>(id).setText(value)
        // Each pair is the toast one submit must give and the change that clears it. Order
        // matters: the editor reports only the first failing field, so fixing one field exposes
        // the next.
        val steps = listOf<Pair<String, () -> Unit>>(
            "请至少上传2张图片" to { addPhotos(a, "a.jpg", "b.jpg") },
            "请填写真实姓名" to { type(R.id.xingming_edit, "abcde") },
            "真实姓名不允许连续出现5位及以上字母或数字，请修改" to { type(R.id.xingming_edit, "王五") },
            "请选择性别" to { set(R.id.xingbie, "女") },
            "请选择生日" to { set(R.id.birthday_text, "1995-01-02") },
            "请选择意向" to { set(R.id.yixiang_text, "交友") },
            "请选择学历" to { set(R.id.xueli_text, "硕士") },
            "请选择身高" to { set(R.id.shengao_text, "165cm") },
            "请选择婚况" to { set(R.id.hunkuang_text, "未婚") },
            "请输入职业" to { set(R.id.zhiye_text, "教师") },
            "请选择月收入" to { set(R.id.yueshouru_text, "5K-10K") },
            "请选择常驻地" to { set(R.id.address_text, "海淀区 · 北京市") },
            "请选择籍贯" to { set(R.id.jiguan_text, "山东省") },
            // the QR code is uploaded on its own screen, which tells the editor to reload it
            "请上传微信二维码" to {
                backend.ok(me.token) { it.updateUserInfoWxCode(me.userId, "http://p/wx.png") }
                EventBusUtil.post(UpdateInfoFragment.RefreshDanshenInfoEvent())
                backend.waitFor { field(a, R.id.erweima_text).contentTextStr == "查看" }
            },
            "请填写自我介绍" to { type(R.id.ziwojieshao_edit, "太短了") },
            "请填写自我介绍(50-300字内)" to { type(R.id.ziwojieshao_edit, intro.dropLast(5) + "abc12") },
            "自我介绍不允许连续出现5位及以上字母或数字，请修改" to { type(R.id.ziwojieshao_edit, intro) },
            "请填写交往要求" to { type(R.id.jiaowangyaoqiu_edit, wish.take(49)) },
            "请填写交往要求(50-300字内)" to { type(R.id.jiaowangyaoqiu_edit, wish) },
            "请上传视频" to {})
        // Each assertion runs before its fix. For the introduction: empty gives the first toast;
        // 太短了 (3 characters) gives the length toast; intro minus five characters plus abc12 (55
        // characters) passes the length check but holds a five-character letter/digit run; intro
        // itself passes. The final step has an empty fix, so the video check is the last stop.
        steps.forEach { (toast, fix) ->
            assertEquals(toast, submit(a))
            fix()
        }
        // intro repeated 8 times is 440 characters, but the field keeps only 300, so the input
        // itself enforces the upper bound.
        assertEquals(300, a.findViewById<EditText>(R.id.ziwojieshao_edit).also { it.setText(intro.repeat(8)) }.text.length)
        // The server still reports status -1 for this user after all the stopped submits.
        assertEquals(-1, backend.ok(me.token) { it.userInfoByType(me.userId, 0) }!!.status)
    }

    @Test
    fun theFirstSubmitPaysItsFeeThroughAnUnpaidOrder() {
        // Sets the first-submit fee. The editor shows it on the button as ¥30 and in the pay
        // dialog as 30.00.
        backend.server.setConfig("singleInfoSubmitCost", 30.0)
        val me = backend.signIn(backend.user("13970000121"))
        // The QR code is stored before opening, so the form loads with it and needs no in-form
        // step for it.
        backend.ok(me.token) { it.updateUserInfoWxCode(me.userId, "http://p/wx.png") }
        backend.grantMediaPermissions()
        val a = open()
        assertEquals("¥30   提交资料", confirm(a).text.toString())
        addPhotos(a, "a.jpg", "b.jpg")
        a.findViewById<EditText>(R.id.xingming_edit).setText("赵六")
        mapOf(R.id.xingbie to "男", R.id.birthday_text to "1990-06-15", R.id.yixiang_text to "相亲", R.id.xueli_text to "本科",
            R.id.shengao_text to "180cm", R.id.hunkuang_text to "未婚", R.id.zhiye_text to "医生", R.id.yueshouru_text to "20K-30K",
            R.id.address_text to "浦东新区 · 上海市", R.id.jiguan_text to "江苏省").forEach { (id, v) -> field(a, id).setContentStr(v) }
        a.findViewById<EditText>(R.id.ziwojieshao_edit).setText(intro)
        a.findViewById<EditText>(R.id.jiaowangyaoqiu_edit).setText(wish)
        // the video comes back from the upload screen (UploadVodActivity) as an event
        EventBusUtil.post(UploadVodActivity.UploadVodInfoEvent().apply { listJson.add(VideoInfoJson().apply { videoUrl = "http://v/me.mp4"; duration = 9 }) })

        backend.click(confirm(a))
        // A fee is due, so submitting opens the pay dialog instead of finishing the activity.
        backend.waitFor { dialog(a, ZhifuDialogFragment::class.java) != null }
        val pay = dialog(a, ZhifuDialogFragment::class.java)!!
        // Keeps only digits and dots, so the currency sign and any label around the amount are
        // ignored.
        assertEquals("30.00", pay.requireView().findViewById<TextView>(R.id.money_text).text.toString().filter { it.isDigit() || it == '.' })
        backend.click(pay.requireView().findViewById(R.id.confirm_text))
        // WeChat Pay is not on this phone: the order stays unpaid and the profile unapproved
        backend.waitFor("the pay step") { backend.lastToast() == "需要安装微信应用" }
        // Without the payment the editor stays open. The server record still shows status 0 and
        // isSubmitPay 1, and an order id has been issued.
        assertFalse(a.isFinishing)
        val saved = backend.ok(me.token) { it.userInfoByType(me.userId, 0) }!!
        assertEquals(0, saved.status)
        assertEquals(1, saved.isSubmitPay)
        assertTrue(backend.server.lastOrderId() > 0)
    }

    @Test
    fun leavingWithUnsavedChangesAsksFirst() {
        backend.signIn(completeProfile(backend, "13970000131"))
        val a = open()
        // Nothing was changed, so back finishes at once without asking.
        a.onBackPressed()
        assertTrue(a.isFinishing)

        val b = open()
        // One edited field is enough to make back ask first.
        b.findViewById<EditText>(R.id.xingming_edit).setText("李四四")
        b.onBackPressed()
        backend.waitFor { dialog(b, AppTipDialogFragment::class.java) != null }
        val ask = dialog(b, AppTipDialogFragment::class.java)!!
        assertEquals("当前修改的资料未提交，确认退出吗？", ask.requireView().findViewById<TextView>(R.id.content_text).text.toString())
        // The dialog is up, and the activity stays open until its confirm is tapped.
        assertFalse(b.isFinishing)
        backend.click(ask.requireView().findViewById(R.id.confirm_text))
        assertTrue(b.isFinishing)
    }

    @Test
    fun chooseAReferrerMatchmaker() {
        val me = backend.signIn(backend.user("13970000141"))
        val mm = backend.user("13970000142")
        // Gives the second user a matchmaker profile, making it the only entry the picker lists.
        backend.ok(mm.token) { it.updateUserInfoHongniang(mm.userId, "http://h/1.png", "红娘小李", "北京", null, null, "你好", null) }
        val a = open()
        backend.click(a.findViewById(R.id.hongniang_select_layout))
        // Waits for the first row to be bound, not just for the dialog, because the list loads
        // from the server after the dialog opens.
        backend.waitFor { dialog(a, SelectHongniangDialogFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(0) != null }
        val list = dialog(a, SelectHongniangDialogFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        backend.waitFor { a.findViewById<View>(R.id.hongniang_info_layout).visibility == View.VISIBLE }
        assertEquals("绑定成功", backend.lastToast())
        assertEquals("红娘小李", a.findViewById<TextView>(R.id.name_text_hn).text.toString())
        // Binding stores the matchmaker's id as the member's recommendId on the server.
        assertEquals(mm.userId, backend.ok(me.token) { it.userInfo(me.userId) }!!.recommendId)
    }
}
