package hzy.app.networklibrary.base

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.setLocalHttpUrl
import hzy.app.networklibrary.util.setToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rx.Observable
import stubserver.StubServer

/** The app's own API (HttpClient + API.kt) against the stand-in server, one resource flow each. */
@RunWith(RobolectricTestRunner::class)
class ServerFlowTest {
    private val server = StubServer()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start(0, 0)
        LogUtil.DEBUG = true
        setHttpUrlLocal(context, true)
        setLocalHttpUrl(context, "http://127.0.0.1:${server.httpPort}/lwyue/")
    }

    @After
    fun tearDown() {
        server.stop()
        LogUtil.DEBUG = false
    }

    private fun <T> call(token: String, api: (API) -> Observable<BaseResponse<T>>): BaseResponse<T> {
        setToken(context, token)
        return api(HttpClient.create()).toBlocking().first()
    }

    private fun <T> ok(token: String, api: (API) -> Observable<BaseResponse<T>>): T? =
        call(token, api).also { assertEquals(it.msg, 200, it.status) }.data

    private fun login(phone: String): LoginInfoBean {
        ok("") { it.sendCode(phone, 3) }
        return ok("") { it.loginByCode(phone, server.lastSmsCode(phone)) }!!
    }

    /** A logged-in user with an approved single profile and bought coins. */
    private fun member(phone: String, sex: Int): LoginInfoBean {
        val u = login(phone)
        ok(u.token) {
            it.updateUserInfoDanshen(null, u.userId, "a,b", "U$phone", sex, "1995-05-05", null, null, null, null, null, null,
                null, null, null, null, null, null, """[{"videoUrl":"http://v/$phone.mp4","duration":9}]""", 2)
        }
        ok(u.token) { it.chongzhiJibinJifen(u.userId, 2, null, 1) }
        server.markOrderPaid(server.lastOrderId())
        return u
    }

    private fun coins(u: LoginInfoBean) = ok(u.token) { it.userInfo(u.userId) }!!.walletInfo.goldCoins

    @Test
    fun sendCodeThenLogIn() {
        val u = login("13900000011")
        assertTrue(u.token.isNotEmpty())
        assertEquals("13900000011", ok(u.token) { it.userInfo(u.userId) }!!.phone)
        assertEquals(401, call("no-such-token") { it.userInfo(u.userId) }.status)
    }

    @Test
    fun publishAnInvitationThenSeeItListed() {
        val u = member("13900000012", 1)
        ok(u.token) { it.fabuYaoyue(u.userId, 0, "一起喝咖啡", "50", null, null, "30") }
        val list = ok("") { it.yaoyueList(1, 10, null, null, null, null, null) }!!.list
        assertEquals(u.userId, list.single().userInfo.userId)
    }

    @Test
    fun sendAGiftThenSeeItReceivedAndAcceptIt() {
        val a = member("13900000013", 1)
        val b = member("13900000014", 0)
        ok(b.token) { it.songliwu(b.userId, a.userId, 2, 1, 0) }
        val gift = ok(a.token) { it.shoudaoliwuList(1) }!!.giftInfoList.list.single()
        ok(a.token) { it.chuliYaoyue(gift.id.toInt(), 1) }
        assertTrue(coins(a) < 300.0)
    }

    @Test
    fun blockThenSeeTheBlockList() {
        val a = login("13900000015")
        val b = login("13900000016")
        ok(a.token) { it.laheiPerson(a.userId, b.userId) }
        assertEquals(b.userId, ok(a.token) { it.heimingdanList(1) }!!.list.single().userInfo.userId)
    }
}
