/*
 * Checks BaseRequestUtil against a loopback HTTP server that is started for each test instance and
 * answers every call under /lwyue/ with the same success envelope. It checks two flows: calls
 * carry the token header to the configured local base URL, and a failed first load shows a retry
 * page that a later success hides. The handler records each request into a synchronized list for
 * the assertions. The `request` helper drives one call to its end by idling the Robolectric main
 * looper until the observer reports or ten seconds pass.
 */
package hzy.app.networklibrary.base

import android.os.Looper
import android.view.View
import hzy.app.networklibrary.R
import com.sun.net.httpserver.HttpServer
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.setLocalHttpUrl
import hzy.app.networklibrary.util.setLocalWebSocketUrl
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class BaseRequestUtilTest {

    /** Each request as "path token body"; every call answers with a success envelope. */
    private val requests = Collections.synchronizedList(ArrayList<String>())
    /**
     * Port 0 lets the system choose a free port, which the tests read back through
     * server.address.port; the handler runs off the test thread, hence the synchronized list.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/lwyue/") { exchange ->
            requests.add("${exchange.requestURI.path} ${exchange.requestHeaders.getFirst(HttpClient.TOKEY_KEY)} ${String(exchange.requestBody.readBytes())}")
            val body = """{"status":200,"msg":"验证码已发送","data":null}""".toByteArray()
            // The exact length is sent before the body so the client can read the whole envelope
            // before the exchange is closed.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        start()
    }

    @After
    fun tearDown() {
        server.stop(0)
        // DEBUG is shared static state switched on by the first test, so it is put back to false
        // here to keep it out of the other tests.
        LogUtil.DEBUG = false
    }

    /**
     * Returns "msg data=…" from next, "error …" from error, or "no answer" if neither runs within
     * ten seconds.
     */
    private fun request(api: rx.Observable<BaseResponse<String>>, activity: BaseActivity): String {
        var result: String? = null
        BaseRequestUtil.requestApiString(api, activity, activity, object : HttpObserver<String>(activity) {
            override fun next(t: BaseResponse<String>) {
                result = "${t.msg} data=${t.data}"
            }

            override fun error(errorInfo: String?) {
                result = "error $errorInfo"
            }
        })
        // Observer callbacks posted to the main looper only run when the paused Robolectric looper
        // is idled, so the loop idles it and sleeps briefly while the network thread works.
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result ?: "no answer"
    }

    @Test
    fun requestsGoToTheLocalServerWithTheToken() {
        val activity = Robolectric.buildActivity(TestPageActivity::class.java).setup().get()
        LogUtil.DEBUG = true
        setHttpUrlLocal(activity, true)
        setLocalHttpUrl(activity, "http://127.0.0.1:${server.address.port}/lwyue/")
        // Port + 1 has no listener; only the URL string built from this setting is checked.
        setLocalWebSocketUrl(activity, "ws://127.0.0.1:${server.address.port + 1}/websocket/")
        setToken(activity, "token-7")
        setUserId(activity, 7)

        // The expected text ends in "data=" with nothing after it, so the JSON null data reaches
        // next as an empty string rather than as null.
        assertEquals("验证码已发送 data=", request(BaseRequestUtil.httpApi.sendCode("13800000000", 3), activity))
        // logout still sends the token it is given after the local login is cleared
        setToken(activity, "")
        // The stored token is now empty, yet the second recorded line still shows token-7, so this
        // instance takes its header from the argument.
        request(BaseRequestUtil.getHttpInstanceApi("token-7").tuichudenglu(), activity)
        assertEquals(
            listOf("/lwyue/user/send_code token-7 phone=13800000000&action=3", "/lwyue/user/exitLogin token-7 "),
            requests
        )
        // The socket URL is the configured base with the stored user id 7 appended.
        assertEquals("ws://127.0.0.1:${server.address.port + 1}/websocket/7", HttpClient.getWebSocketUrl())
    }

    @Test
    fun aFailedFirstLoadShowsTheFailPageWhichRetries() {
        val activity = Robolectric.buildActivity(TestPageActivity::class.java).setup().get()
        // The empty-loading page is shown first, as on a first load, so that the error is handled
        // as a failed first load.
        activity.showEmptyLoading()
        BaseRequestUtil.errorInfoCommon(activity, activity, "金币不足", null)
        assertTrue(activity.emptyLoadingIsVisible())
        // The retry text belongs to the fail page; clicking it reaches TestPageActivity.retry,
        // which counts one retry.
        activity.findViewById<View>(R.id.empty_retry_text).performClick()
        assertEquals(1, activity.retries)
        // A later success, even with null data, hides the empty-loading page.
        BaseRequestUtil.nextInfoCommon(activity, activity, null)
        assertFalse(activity.emptyLoadingIsVisible())
    }
}
