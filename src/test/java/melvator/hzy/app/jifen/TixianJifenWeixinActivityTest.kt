/*
 * Every test starts from TestBackend.earner, a signed-in member with 50 withdrawable points, and
 * checks withdrawals against the server's balance. open builds a page and waits until its balance
 * line shows 50, so input begins only after the server has answered. fill sets an EditText, and
 * submit taps confirm and returns the latest toast. points reads integral from jifenTopInfo with
 * the user's token, so each check sees the server state after the request. The third test walks
 * the validation messages in order and ends with a server refusal that leaves the balance at 50.
 */
package melvator.hzy.app.jifen

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.util.getBindWxName
import hzy.app.networklibrary.util.getBindWxOpenId
import hzy.app.networklibrary.util.getBindZfbAccount
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Withdrawing earned points: to WeChat (TixianJifenWeixinActivity, 积分's 提现) and to Alipay (TixianJifenActivity). */
@RunWith(RobolectricTestRunner::class)
class TixianJifenWeixinActivityTest {
    @get:Rule val backend = TestBackend()

    private fun points(u: LoginInfoBean) = backend.ok(u.token) { it.jifenTopInfo() }!!.integral

    private fun <T : Activity> open(page: Class<T>): T = Robolectric.buildActivity(page).setup().get().also { a ->
        backend.waitFor("balance") { a.findViewById<TextView>(R.id.yue_text_tip).text.toString() == "当前可提现积分：50" }
    }

    private fun Activity.fill(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * The toast read right after the tap comes from the page's local checks. A server answer
     * arrives later and needs waitFor, as in the refusal case.
     */
    private fun submit(page: Activity): String? {
        backend.click(page.findViewById(R.id.confirm_text))
        return backend.lastToast()
    }

    /** Tapping the balance fills it in; WeChat is authorised; the withdrawal takes the points asked for and keeps the real name. */
    @Test fun withdrawPointsToWeChat() {
        val u = backend.signIn(backend.earner("13990000021", "13990000022"))
        val page = open(TixianJifenWeixinActivity::class.java)
        // Tapping the balance copies the full 50 into the amount field. The test then lowers it to
        // 30.
        backend.click(page.findViewById(R.id.yue_text_tip))
        assertEquals("50", page.findViewById<EditText>(R.id.chongzhi_edit).text.toString())
        page.fill(R.id.chongzhi_edit, "30")
        // The WeChat authorisation answers asynchronously, hence the wait for the account name to
        // appear.
        backend.click(page.findViewById(R.id.weixin_zhanghao_layout))
        backend.waitFor("WeChat authorised") { page.findViewById<TextView>(R.id.zhanghao_edit_weixin).text.toString() == "微信用户" }
        page.fill(R.id.name_edit_weixin, "李四")
        submit(page)
        backend.waitFor("withdrawn") { page.isFinishing }
        assertEquals("提现申请已提交，等待审核", backend.lastToast())
        // 50 minus the 30 withdrawn leaves 20.
        assertEquals(20.0, points(u), 0.0)
        // The WeChat openid and the entered name are expected in local storage after the
        // withdrawal.
        assertEquals("openid_weixin", getBindWxOpenId(page))
        assertEquals("李四", getBindWxName(page))
    }

    /** The Alipay page, which no screen of the app opens: account and real name go with the withdrawal. */
    @Test fun withdrawPointsToAlipay() {
        val u = backend.signIn(backend.earner("13990000023", "13990000024"))
        val page = open(TixianJifenActivity::class.java)
        page.fill(R.id.chongzhi_edit, "50")
        page.fill(R.id.zhanghao_edit, "ali@example.com")
        page.fill(R.id.name_edit, "张三")
        submit(page)
        backend.waitFor("withdrawn") { page.isFinishing }
        // Withdrawing all 50 leaves 0.
        assertEquals(0.0, points(u), 0.0)
        assertEquals("ali@example.com", getBindZfbAccount(page))
    }

    /** An amount first, then the account; more than the balance is refused by the server. */
    @Test fun withdrawalChecksAmountAndAccount() {
        val u = backend.signIn(backend.earner("13990000025", "13990000026"))
        val weixin = open(TixianJifenWeixinActivity::class.java)
        // With an empty amount, the amount check fails before any account check is reached.
        assertEquals("请输入正确的提现数量", submit(weixin))
        weixin.fill(R.id.chongzhi_edit, "10")
        // A valid amount moves validation on to the missing WeChat account.
        assertEquals("请选择微信", submit(weixin))

        val alipay = open(TixianJifenActivity::class.java)
        // 60 is more than the 50 held, yet the local checks only report the missing account and
        // name. The amount is refused only by the server.
        alipay.fill(R.id.chongzhi_edit, "60")
        assertEquals("请输入支付宝账号", submit(alipay))
        alipay.fill(R.id.zhanghao_edit, "ali@example.com")
        assertEquals("请输入支付宝实名姓名", submit(alipay))
        alipay.fill(R.id.name_edit, "张三")
        submit(alipay)
        // The refusal arrives as a toast after the request, so it is awaited rather than taken
        // from submit.
        backend.waitFor("refused") { backend.lastToast() == "积分不足" }
        assertFalse(alipay.isFinishing)
        // The refused request leaves the server balance untouched.
        assertEquals(50.0, points(u), 0.0)
    }
}
