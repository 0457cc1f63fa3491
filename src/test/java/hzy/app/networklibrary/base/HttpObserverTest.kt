/*
 * Checks how HttpObserver routes parsed envelopes: status 200 goes to next, other statuses go to
 * error with the server message or a fallback text, and thrown exceptions go to error with the
 * network-failure string. A 401 additionally calls the page's tokenInvalid, but only while a token
 * is stored. TestPageActivity is the page both test files build, and it records forced logouts and
 * retry clicks.
 */
package hzy.app.networklibrary.base

import android.view.View
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.setToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.IOException

/** A page of the app as the base layer sees it; remembers a forced logout and the retries. */
class TestPageActivity : BaseActivity() {
    /**
     * Stays null unless tokenInvalid runs, which is how the tests tell whether a forced logout
     * happened.
     */
    var tokenInvalidMsg: String? = null
    var retries = 0
    override fun getLayoutId() = R.layout.base_dialog_loading
    override fun getEmptyLayout(): View? = findViewById(R.id.loading_progress_text)
    override fun initView() {}
    override fun tokenInvalid(msg: String?) {
        tokenInvalidMsg = msg
    }

    override fun retry() {
        retries++
    }
}

@RunWith(RobolectricTestRunner::class)
class HttpObserverTest {

    private val activity = Robolectric.buildActivity(TestPageActivity::class.java).setup().get()
    private val results = ArrayList<String>()
    private val observer = object : HttpObserver<String>(activity) {
        override fun next(t: BaseResponse<String>) {
            results.add("next:${t.data}")
        }

        override fun error(errorInfo: String?, t: BaseResponse<String>?) {
            results.add("error:$errorInfo")
        }
    }

    /**
     * The TypeToken keeps the generic argument so that data is parsed as a String.
     */
    private fun response(json: String): BaseResponse<String> =
        GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory()).create()
            .fromJson(json, object : TypeToken<BaseResponse<String>>() {}.type)

    @Test
    fun successGoesToNextAndFailuresToErrorWithAMessage() {
        observer.onNext(response("""{"status":200,"msg":"","data":"ok"}"""))
        observer.onNext(response("""{"status":500,"msg":"金币不足","data":null}"""))
        // With no msg at all, error receives the fixed unknown-server-error text instead.
        observer.onNext(response("""{"status":500,"msg":null}"""))
        // The exception's own message is not passed on; error gets the network string resource.
        observer.onError(IOException("connect timed out"))
        assertEquals(
            listOf("next:ok", "error:金币不足", "error:服务器未知异常", "error:" + activity.getString(R.string.wangluo_buhao_text)),
            results
        )
        // None of these statuses is 401, so no logout is triggered.
        assertNull(activity.tokenInvalidMsg)
    }

    @Test
    fun status401LogsTheUserOutButLeavesAGuestBrowsing() {
        // No token is stored yet, so this 401 does not call tokenInvalid; results is cleared
        // afterwards so that only the logged-in 401s are compared.
        observer.onNext(response("""{"status":401,"msg":"登录已失效，请重新登录"}"""))
        assertNull(activity.tokenInvalidMsg)
        results.clear()
        setToken(activity, "t1")
        observer.onNext(response("""{"status":401,"msg":"您的账号已在异地登录"}"""))
        assertEquals("您的账号已在异地登录", activity.tokenInvalidMsg)
        // An empty message falls back to the token_invalid_text resource, both for tokenInvalid
        // and for error.
        observer.onNext(response("""{"status":401,"msg":""}"""))
        assertEquals(activity.getString(R.string.token_invalid_text), activity.tokenInvalidMsg)
        assertEquals(listOf("error:您的账号已在异地登录", "error:" + activity.getString(R.string.token_invalid_text)), results)
    }
}
