package melvator.hzy.app.mine

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import hzy.app.networklibrary.util.setBanlance
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.video.VideoPlayFragmentActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A profile (UserInfoActivity → UserInfoFragment) as a signed-in user sees it. */
@RunWith(RobolectricTestRunner::class)
class UserInfoFragmentTest {
    @get:Rule
    val backend = TestBackend()

    private fun open(userId: Int, entryType: Int = UserInfoFragment.ENTRY_TYPE_FROM_USER_INFO): FragmentActivity {
        val intent = Intent(backend.context, UserInfoActivity::class.java).putExtra("objectId", userId).putExtra("entryType", entryType)
        val activity = Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup().get()
        backend.waitFor("the profile") { activity.findViewById<TextView>(R.id.id_text_mine).text.isNotEmpty() || dialog(activity) != null }
        return activity
    }

    private fun <T : DialogFragment> dialog(a: FragmentActivity, type: Class<T>): T? =
        a.supportFragmentManager.findFragmentByTag(type.name)?.let { type.cast(it) }

    private fun dialog(a: FragmentActivity) = dialog(a, AppTipDialogFragment::class.java)

    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun viewAProfile_aPrivateOneOnlyForReservedCoins() {
        val viewer = backend.signIn(backend.user("13970000001"))
        val open = backend.member("13970000002", 1)
        val hidden = backend.member("13970000003", 0)
        backend.ok(hidden.token) { it.updateUserInfoSettingInfo(hidden.userId, 1, null, null, null, null) }

        val a = open(open.userId)
        assertEquals(backend.context.getString(R.string.id_format_str, backend.ok(open.token) { it.userInfo(open.userId) }!!.username),
            a.findViewById<TextView>(R.id.id_text_mine).text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.recycler_view_vod).visibility)
        assertNull(dialog(a))

        val b = open(hidden.userId)
        val tip = dialog(b)!!
        assertEquals("对方为隐私用户，仅对预留200金币及以上高诚意用户展示个人资料", tip.text(R.id.content_text))
        assertEquals(View.GONE, b.findViewById<View>(R.id.recycler_view_vod).visibility)
        backend.click(tip.requireView().findViewById(R.id.confirm_text))
        assertEquals(GoumaiJinbiActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)

        // with 300 coins bought (and the balance stored, as the app does on its next start) the profile opens
        backend.buy(viewer, 2)
        setBanlance(backend.context, backend.ok(viewer.token) { it.userInfo(viewer.userId) }!!.walletInfo.goldCoins)
        val c = open(hidden.userId)
        assertNull(dialog(c))
        assertEquals(View.VISIBLE, c.findViewById<View>(R.id.recycler_view_vod).visibility)
    }

    @Test
    fun swipeFromTheFeedToTheAuthorsProfile() {
        val author = backend.member("13970000051", 1)
        backend.buy(author, 2)
        backend.ok(author.token) { it.fabuYaoyue(author.userId, 0, "一起喝咖啡", "50", null, null, "30") }
        backend.signIn(backend.member("13970000052", 0))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val profile = main.supportFragmentManager.fragments.filterIsInstance<UserInfoFragment>().single()
        // the feed hands the playing video's author to the profile tab
        backend.waitFor("the feed") { profile.objectId == author.userId }
        main.findViewById<ViewPager>(R.id.viewpager_main_tab).setCurrentItem(2, false)
        val username = backend.ok(author.token) { it.userInfo(author.userId) }!!.username
        backend.waitFor("the author's profile") {
            profile.view?.findViewById<TextView>(R.id.id_text_mine)?.text == backend.context.getString(R.string.id_format_str, username)
        }
    }

    @Test
    fun askForAnUpdate() {
        val viewer = backend.signIn(backend.user("13970000011"))
        val other = backend.member("13970000012", 1)
        val a = open(other.userId)
        backend.click(a.findViewById(R.id.qiugengxin_text))
        backend.waitFor { backend.lastToast() == "已提醒对方更新资料" }
        val notice = backend.ok(other.token) { it.sysNotifyListByEntityType(other.userId, 6, 1) }!!.list.single()
        assertEquals(viewer.userId, notice.entityId)
        assertTrue(notice.content, notice.content.endsWith("求更新你的资料"))
    }

    @Test
    fun contactAfterAMatch_copyThePhoneAndSaveTheQrCode() {
        val me = backend.signIn(backend.member("13970000021", 1))
        backend.grantMediaPermissions()
        val him = backend.member("13970000022", 0)
        val qr = "http://127.0.0.1:${backend.server.httpPort}/catalogue/gifts/rose.png"
        backend.ok(him.token) { it.updateUserInfoWxCode(him.userId, qr) }
        backend.buy(me, 2)
        backend.buy(him, 2)
        // unmatched: the number is masked and the code blurred
        var a = open(him.userId)
        backend.click(a.findViewById(R.id.phone_img))
        backend.waitFor { dialog(a, PhoneTipDialogFragment::class.java) != null }
        assertEquals("139****0022", dialog(a, PhoneTipDialogFragment::class.java)!!.text(R.id.phone_text))
        backend.click(a.findViewById(R.id.erweima_img))
        backend.waitFor { dialog(a, QRcodeTipDialogFragment::class.java) != null }
        assertEquals(View.GONE, dialog(a, QRcodeTipDialogFragment::class.java)!!.requireView().findViewById<View>(R.id.confirm_text).visibility)

        // he sends a gift, I accept it: we match and each holds the other's card
        backend.ok(him.token) { it.songliwu(him.userId, me.userId, 2, 1, 0) }
        val gift = backend.ok(me.token) { it.shoudaoliwuList(1) }!!.giftInfoList.list.single()
        backend.ok(me.token) { it.chuliYaoyue(gift.id.toInt(), 1) }
        a = open(him.userId)
        backend.click(a.findViewById(R.id.phone_img))
        backend.waitFor { dialog(a, PhoneTipDialogFragment::class.java) != null }
        val phone = dialog(a, PhoneTipDialogFragment::class.java)!!
        assertEquals("13970000022", phone.text(R.id.phone_text))
        backend.click(phone.requireView().findViewById(R.id.phone_text))
        val clip = backend.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("13970000022", clip.primaryClip!!.getItemAt(0).text.toString())
        phone.dismiss()
        backend.click(a.findViewById(R.id.erweima_img))
        backend.waitFor { dialog(a, QRcodeTipDialogFragment::class.java) != null }
        backend.click(dialog(a, QRcodeTipDialogFragment::class.java)!!.requireView().findViewById(R.id.confirm_text))
        backend.waitFor("the saved code") { backend.lastToast() == "保存成功" }
    }

    @Test
    fun aMatchmakerWithoutBindingHidesTheContact() {
        backend.signIn(backend.user("13970000031"))
        val mm = backend.user("13970000032")
        backend.ok(mm.token) { it.updateUserInfoHongniang(mm.userId, "http://h/1.png", "红娘小李", "北京", null, null, "你好", null) }
        val a = open(mm.userId, UserInfoFragment.ENTRY_TYPE_FROM_HONGNIANG)
        backend.click(a.findViewById(R.id.lianxita_img_hn))
        backend.waitFor { dialog(a, PhoneTipDialogFragment::class.java) != null }
        val phone = dialog(a, PhoneTipDialogFragment::class.java)!!
        assertEquals("没有绑定关系，无权查看", phone.text(R.id.danshen_tishi_text))
        backend.click(phone.requireView().findViewById(R.id.phone_text))
        assertEquals("没有绑定关系，无权查看", backend.lastToast())
    }

    @Test
    fun myVideos_playPinAndDelete() {
        val me = backend.signIn(backend.member("13970000041", 1))
        backend.ok(me.token) { it.updateUserInfoDanshenVod(null, me.userId, """[{"videoUrl":"http://v/second.mp4","duration":7}]""") }
        val a = open(me.userId)
        val list = a.findViewById<RecyclerView>(R.id.recycler_view_vod)
        assertEquals("视频2", a.findViewById<TextView>(R.id.shipin_shuliang_text).text.toString())

        // play: the player opens on the tapped video of the row
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(VideoPlayFragmentActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val play = EventBus.getDefault().getStickyEvent(VideoPlayFragmentActivity.VodRequestParamsEvent::class.java)
        assertEquals(1, play.positionInfo)
        assertEquals(2, play.listInfo.size)

        // pin the older video: it moves to the front, marked
        backend.click(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.vod_more_img))
        backend.waitFor { dialog(a, VodMoreDialogFragment::class.java) != null }
        val more = dialog(a, VodMoreDialogFragment::class.java)!!
        assertEquals("置顶", more.text(R.id.zhiding_text))
        backend.click(more.requireView().findViewById(R.id.zhiding_text))
        backend.waitFor { backend.lastToast() == "置顶成功" }
        backend.waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.vod_zhiding_text)?.visibility == View.VISIBLE }
        val top = backend.ok(me.token) { it.userInfo(me.userId) }!!.singleInfo.informationList[0]
        assertEquals("http://v/13970000041.mp4", top.url)

        // delete it after the confirmation
        backend.click(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.vod_more_img))
        backend.waitFor { dialog(a, VodMoreDialogFragment::class.java)?.isAdded == true }
        backend.click(dialog(a, VodMoreDialogFragment::class.java)!!.requireView().findViewById(R.id.shanchu_text))
        backend.waitFor { dialog(a)?.isAdded == true }
        assertEquals("确定删除视频吗？", dialog(a)!!.text(R.id.content_text))
        backend.click(dialog(a)!!.requireView().findViewById(R.id.confirm_text))
        backend.waitFor { a.findViewById<TextView>(R.id.shipin_shuliang_text).text.toString() == "视频1" }
        assertEquals(listOf("http://v/second.mp4"),
            backend.ok(me.token) { it.userInfo(me.userId) }!!.singleInfo.informationList.map { it.url })
    }
}
