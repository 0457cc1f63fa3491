package melvator.hzy.app

import android.os.Looper
import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.base.API
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.setLocalHttpUrl
import hzy.app.networklibrary.util.setLocalWebSocketUrl
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rx.Observable
import stubserver.StubServer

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
        LogUtil.DEBUG = true
        setHttpUrlLocal(context, true)
        setLocalHttpUrl(context, "http://127.0.0.1:${server.httpPort}/lwyue/")
        setLocalWebSocketUrl(context, "ws://127.0.0.1:${server.wsPort}/websocket/")
    }

    override fun after() {
        server.stop()
        LogUtil.DEBUG = false
    }

    /** Calls the app's own API as the user with [token] ("" for a guest) and returns the envelope. */
    fun <T> call(token: String, api: (API) -> Observable<BaseResponse<T>>): BaseResponse<T> {
        setToken(context, token)
        return api(HttpClient.create()).toBlocking().first()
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
        val end = System.currentTimeMillis() + 10_000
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

    /** Clicks [view] once the app's guard against double taps (AppUtil.isFastClick, 500 ms) has passed. */
    fun click(view: View) {
        Thread.sleep(510)
        view.performClick()
    }

    /** [owner] publishes an invitation; [viewer] is signed in and opens the app on the feed that shows it. */
    fun feed(viewer: LoginInfoBean, owner: LoginInfoBean): MainActivity {
        buy(owner, 2)
        ok(owner.token) { it.fabuYaoyue(owner.userId, 0, "一起喝咖啡", "50", null, null, "30") }
        signIn(viewer)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the feed") { main.findViewById<View>(R.id.videoLikeCollectLayout) != null }
        return main
    }
}
