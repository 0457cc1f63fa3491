package melvator.hzy.app

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import hzy.app.networklibrary.base.API
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.setLocalHttpUrl
import hzy.app.networklibrary.util.setLocalWebSocketUrl
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
import hzy.app.networklibrary.util.sharedPreferences
import org.greenrobot.eventbus.EventBus
import melvator.hzy.app.common.AppTipDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rx.Observable
import stubserver.StubServer
import java.io.File

/**
 * Test helper: the stand-in server on free ports, the app pointed at it through its local-server setting, and the
 * steps a test needs before it reaches its screen (users, logins, paid orders — paying is for tests only).
 * Use as `@get:Rule val backend = TestBackend()`.
 */
class TestBackend : ExternalResource() {
    val server = StubServer()
    val context get() = RuntimeEnvironment.getApplication()

    override fun before() {
        server.start(0, 0)
        // the fast-tap guard (AppUtil.isFastClick, 500 ms) remembers the previous test's last tap
        AppUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(null, 0L)
        LogUtil.DEBUG = true
        setHttpUrlLocal(context, true)
        setLocalHttpUrl(context, "http://127.0.0.1:${server.httpPort}/lwyue/")
        setLocalWebSocketUrl(context, "ws://127.0.0.1:${server.wsPort}/websocket/")
        context.sharedPreferences().edit().putString("ossEndpoint", "http://127.0.0.1:${server.httpPort}").commit()
    }

    override fun after() {
        server.stop()
        LogUtil.DEBUG = false
        // the screens a test built stay subscribed to the app's EventBus: the next test starts with a fresh one
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        com.bumptech.glide.Glide.tearDown() // Glide keeps the first test's cache folder otherwise
        // the screens' timers (TimerUtil) and the socket outlive the test: finished screens stop their ticks
        AppManager.finishAllActivity()
        melvator.hzy.app.websocket.WebSocketUtil.getInstance().closeConnect()
    }

    /** Calls the app's own API as the user with [token] ("" for a guest) and returns the envelope; the app's login stays. */
    fun <T> call(token: String, api: (API) -> Observable<BaseResponse<T>>): BaseResponse<T> {
        val signedIn = getToken(context)
        setToken(context, token)
        try {
            return api(HttpClient.create()).toBlocking().first()
        } finally {
            setToken(context, signedIn)
        }
    }

    /** Like [call], failing the test unless the server answered 200; returns the data. */
    fun <T> ok(token: String, api: (API) -> Observable<BaseResponse<T>>): T? =
        call(token, api).also { assertEquals(it.msg, 200, it.status) }.data

    /** A user logged in with an SMS code (not stored in the app). */
    fun user(phone: String): LoginInfoBean {
        ok("") { it.sendCode(phone, 3) }
        return ok("") { it.loginByCode(phone, server.lastSmsCode(phone)) }!!
    }

    /** A user with an approved single profile ([sex] 0 man, 1 woman) and a video. */
    fun member(phone: String, sex: Int = 0): LoginInfoBean = user(phone).also { u ->
        ok(u.token) {
            it.updateUserInfoDanshen(null, u.userId, "a,b", "U$phone", sex, "1995-05-05", null, null, null, null, null, null,
                null, null, null, null, null, null, """[{"videoUrl":"http://v/$phone.mp4","duration":9}]""", 2)
        }
    }

    /** Buys recharge package [setmealId] for [u] and settles the order as paid (tests only). */
    fun buy(u: LoginInfoBean, setmealId: Int) {
        ok(u.token) { it.chongzhiJibinJifen(u.userId, setmealId, null, 1) }
        server.markOrderPaid(server.lastOrderId())
    }

    /** Stores [u] as the app's logged-in user, as LoginUtil.setLoginInfo does after a login. */
    fun signIn(u: LoginInfoBean): LoginInfoBean = u.also {
        setToken(context, it.token)
        setUserId(context, it.userId)
        setPhone(context, it.phone)
    }

    /** Runs the main looper until [done] holds (network answers arrive from other threads). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The text of the app's latest toast (its custom toast view), or null. */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.let { v ->
        (v.findViewById<TextView>(hzy.app.networklibrary.R.id.toast_widget_message)
            ?: v.findViewById(hzy.app.networklibrary.R.id.toast_widget_message_center))?.text?.toString()
    }

    /** Taps [v] as a user does, past the app's guard against double taps (AppUtil.isFastClick), and runs the main looper. */
    fun click(v: View) {
        AppUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(null, 0L)
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The view [id] of the dialog that [activity] shows under [tag] (the app tags its dialogs with their class name). */
    fun <V : View> dialogView(activity: FragmentActivity, tag: String, id: Int): V {
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView().findViewById(id)
    }

    /** Answers the picker (PictureSelector: gallery or camera) that [activity] opened last with [files]. */
    fun pick(activity: Activity, vararg files: File) {
        val request = shadowOf(activity).nextStartedActivityForResult
        val data = Intent().setData(Uri.fromFile(files[0]))
        if (files.size > 1) data.clipData = ClipData.newRawUri("", Uri.fromFile(files[0])).apply {
            files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) }
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
    }

    /** A local file [name] of [bytes] bytes: a photo or video on the phone. */
    fun file(name: String, bytes: Int = 2048): File =
        File(context.cacheDir, name).apply { writeBytes(ByteArray(bytes) { (it * 31).toByte() }) }

    /** What the user allows in Android's permission dialog: storage and camera. */
    fun grantMediaPermissions() = shadowOf(context).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /** The view of the tip dialog that [activity] shows, once it shows one. */
    fun tipDialog(activity: FragmentActivity): View {
        val dialog = { activity.supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name)?.view }
        waitFor("tip dialog") { dialog() != null }
        return dialog()!!
    }

    /** The texts of the shown TextViews under [v], in layout order. */
    fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** A user with a matchmaker profile named "红娘[phone's last 4]". */
    fun matchmaker(phone: String): LoginInfoBean = user(phone).also { u ->
        ok(u.token) { it.updateUserInfoHongniang(u.userId, "http://img/$phone.png", "红娘${phone.takeLast(4)}", "杭州", null, null, "欢迎", null) }
    }

    /** A member ([sex] 1) who accepted gift 2 (50 coins, paid back in equal coins) from the member [giverPhone], and so
     *  holds 50 withdrawable points and 250 coins. */
    fun earner(phone: String, giverPhone: String): LoginInfoBean {
        val u = member(phone, 1)
        val giver = member(giverPhone, 0)
        buy(giver, 2)
        buy(u, 2)
        ok(giver.token) { it.songliwu(giver.userId, u.userId, 2, 1, 0) }
        val gift = ok(u.token) { it.shoudaoliwuList(1) }!!.giftInfoList.list.single()
        ok(u.token) { it.chuliYaoyue(gift.id.toInt(), 1) }
        return u
    }

    /** The view of the latest [type] dialog that [activity] shows, with [text] among its texts when given. */
    fun <T : DialogFragment> dialog(activity: FragmentActivity, type: Class<T>, text: String? = null): View =
        activity.supportFragmentManager.fragments.filterIsInstance(type).mapNotNull { it.view }
            .last { text == null || texts(it).any { t -> t.contains(text) } }

    /** [u] with a matchmaker profile named [nickname]. */
    fun matchmaker(u: LoginInfoBean, nickname: String): LoginInfoBean = u.also {
        ok(it.token) { api -> api.updateUserInfoHongniang(it.userId, "http://h/${it.phone}.png", nickname, "深圳", null, null, "", null) }
    }

    /** [u] (a member) buys 300 coins and publishes a chat invitation frozen at [coin]; returns its id. */
    fun invitation(u: LoginInfoBean, coin: Int = 50): Int {
        buy(u, 2)
        ok(u.token) { it.fabuYaoyue(u.userId, 0, "喝咖啡${u.phone}", "$coin", null, null, "30") }
        return ok(u.token) { it.userInfo(u.userId) }!!.issueInvitation.id.toInt()
    }

    /** [owner] publishes an invitation; [viewer] (null: a guest) is signed in and opens the app on the feed that shows it. */
    fun feed(viewer: LoginInfoBean?, owner: LoginInfoBean): MainActivity {
        invitation(owner)
        viewer?.let { signIn(it) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the feed") { main.findViewById<View>(R.id.videoLikeCollectLayout) != null }
        return main
    }
}
