/*
 * Exercises the coin purchase flow: four packages load, one is chosen, the payment method is
 * confirmed in ZhifuDialogFragment, and the payment result arrives. open waits until the package
 * adapter holds four items, and row lays out the list so a package's holder exists. pay drives the
 * dialog, and wxResult delivers a PayResp through the SDK's MMessageActV2 to WXPayEntryActivity.
 * Coin balances are read from the server through coins. With no WeChat or Alipay app present,
 * those methods stop at an install toast, and the order is marked paid through backend.server.
 */
package melvator.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.common.ZhifuDialogFragment
import melvator.hzy.app.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Buying coins (GoumaiJinbiActivity): a package, the payment dialog, the order, the payment's result. */
@RunWith(RobolectricTestRunner::class)
class GoumaiJinbiActivityTest {
    @get:Rule val backend = TestBackend()

    /**
     * Each call asks the server afresh, so the balance reflects the latest step rather than
     * anything cached on the page.
     */
    private fun coins(u: LoginInfoBean) = backend.ok(u.token) { it.userInfo(u.userId) }!!.walletInfo.goldCoins

    /**
     * The default is a plain intent. The first test instead passes the intent started from 我的金币.
     * Callers only get the page back once all four packages are in the adapter.
     */
    private fun open(intent: Intent = Intent(backend.context, GoumaiJinbiActivity::class.java)) =
        Robolectric.buildActivity(GoumaiJinbiActivity::class.java, intent).setup().get().also { page ->
            backend.waitFor("packages") { page.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 4 }
        }

    private fun row(page: GoumaiJinbiActivity, position: Int) = page.findViewById<RecyclerView>(R.id.recycler_view).run {
        // Measuring and laying out at 1080 by 1920 binds the visible holders, so
        // findViewHolderForAdapterPosition can find the row. The !! fails the test if the position
        // was not laid out.
        measure(0, 0)
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Confirms the package chosen, picks the dialog's row [method] and pays. */
    private fun pay(page: GoumaiJinbiActivity, method: Int) {
        backend.click(page.findViewById(R.id.confirm_text))
        // [method] is a view id inside the payment dialog, such as R.id.zhifubao_zhifu or
        // R.id.jifen_zhifu_layout. It is clicked before the dialog's own confirm.
        backend.click(backend.dialogView(page, ZhifuDialogFragment::class.java.name, method))
        backend.click(backend.dialogView(page, ZhifuDialogFragment::class.java.name, R.id.confirm_text))
    }

    /** WeChat's answer about the payment that [page] handed it: the result intent WeChat sends, in the SDK's message format, opens WXPayEntryActivity. */
    private fun wxResult(page: GoumaiJinbiActivity, errCode: Int) {
        // extData carries the page's hashCode as a string, which ties this response to the page
        // that started the payment.
        val resp = PayResp().also { it.errCode = errCode; it.extData = page.hashCode().toString() }
        MMessageActV2.send(page, MMessageActV2.Args().also {
            it.targetPkgName = page.packageName
            it.targetClassName = WXPayEntryActivity::class.java.name
            it.content = "weixin://sendresp?appid=WX_APP_ID_PLACEHOLDER"
            // toBundle writes the response fields into the bundle, and the token key is added
            // beside them as part of the SDK's message format.
            it.bundle = Bundle().also { b -> resp.toBundle(b); b.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        // The SDK send starts an activity from page, and that intent is picked up from the shadow
        // and built. The entry activity must finish itself as soon as it has been set up.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertTrue(entry.isFinishing)
    }

    /** 我的金币 → 购买金币: the order stays unpaid; once it is paid, the payment's success refreshes the balance. */
    @Test fun buyCoinsFromMyCoins() {
        val u = backend.signIn(backend.user("13990000001"))
        val mine = Robolectric.buildActivity(ViewPagerListActivity::class.java,
            Intent().putExtra("showType", ViewPagerListActivity.SHOW_TYPE_WODEJINBI).putExtra("title", "我的金币")).setup().get()
        // The lookups are nullable so the wait can keep polling while the balance view is not yet
        // inflated.
        val balance = { mine.findViewById<TextView?>(R.id.money_text_current)?.text?.toString() }
        backend.waitFor("balance") { balance() == "0" }
        backend.click(mine.findViewById(R.id.goumai_jinbi_layout))
        val page = open(shadowOf(mine).nextStartedActivity)
        // Row 1 is the 30元 package. After confirming, the dialog shows its price with two
        // decimals, 30.00.
        assertEquals("30元", row(page, 1).findViewById<TextView>(R.id.price_tip_text).text.toString())
        backend.click(row(page, 1))
        backend.click(page.findViewById(R.id.confirm_text))
        assertEquals("30.00", backend.dialogView<TextView>(page, ZhifuDialogFragment::class.java.name, R.id.money_text).text.toString())
        backend.click(backend.dialogView(page, ZhifuDialogFragment::class.java.name, R.id.confirm_text))
        // Paying by WeChat without the app ends at the install toast, leaving the order created
        // but unpaid, so the server balance stays 0.
        backend.waitFor("order") { backend.lastToast() == "需要安装微信应用" }
        assertEquals(0.0, coins(u), 0.0)

        // The last order is marked paid before the success result arrives. The page must then
        // toast, finish, and leave 我的金币 showing 300 instead of 0.
        backend.server.markOrderPaid(backend.server.lastOrderId())
        wxResult(page, 0)
        assertEquals("支付成功", backend.lastToast())
        assertTrue(page.isFinishing)
        backend.waitFor("balance refreshed") { balance() == "300" }
    }

    /** Unpaid results leave the page open and the coins as they were; paying with points needs the points. */
    @Test fun unpaidResultsAndPayingWithPoints() {
        // As the assertions show, this user starts with 250 coins and 50 points.
        val u = backend.signIn(backend.earner("13990000002", "13990000003"))
        val page = open()
        pay(page, R.id.zhifubao_zhifu)
        backend.waitFor("Alipay") { backend.lastToast() == "需要安装支付宝应用" }
        // Result code -2 gives the cancel toast and -1 the failure toast. Neither finishes the
        // page or changes the 250 coins.
        wxResult(page, -2)
        assertEquals("取消支付", backend.lastToast())
        wxResult(page, -1)
        assertEquals("支付失败", backend.lastToast())
        assertFalse(page.isFinishing)
        assertEquals(250.0, coins(u), 0.0)

        // the 50 points earned from a gift don't buy package 4 (298 points for 2980 coins); they buy package 1 (6 for 60)
        backend.click(row(page, 3))
        pay(page, R.id.jifen_zhifu_layout)
        backend.waitFor("refused") { backend.lastToast() == "积分不足" }
        backend.click(row(page, 0))
        pay(page, R.id.jifen_zhifu_layout)
        backend.waitFor("paid with points") { page.isFinishing }
        assertEquals("支付成功", backend.lastToast())
        // Package 1 adds 60 coins, taking the balance from 250 to 310, and costs 6 points, taking
        // them from 50 to 44.
        assertEquals(310.0, coins(u), 0.0)
        assertEquals(44.0, backend.ok(u.token) { it.jifenTopInfo() }!!.integral, 0.0)
    }

    /** With both balance rows shown, the payment dialog tells the coins row from the points row. */
    @Test fun theDialogWithBothBalancesTellsCoinsFromPoints() {
        backend.signIn(backend.user("13990000004"))
        val page = open()
        val codes = mutableListOf<Int>()
        // The dialog is shown directly in its mode with both balance rows, once for each row, so
        // each confirm reports the code of the row chosen.
        for (balanceRow in listOf(R.id.jifen_zhifu_layout, R.id.jinbi_zhifu_layout)) {
            ZhifuDialogFragment.newInstance(10.0, ZhifuDialogFragment.TYPE_WEIXIN_ZFB_JIFEN_JINBI_ZHIFU).apply {
                // onConfirmClick records each type code. In loop order, the points row must give 2
                // and the coins row 3.
                mOnDismissListener = object : BaseDialogFragment.OnDismissListener { override fun onConfirmClick(type: Int) { codes += type } }
            }.show(page.supportFragmentManager, "pay")
            // The dialog is looked up under the tag "pay" passed to show, not under its class
            // name.
            backend.click(backend.dialogView(page, "pay", balanceRow))
            backend.click(backend.dialogView(page, "pay", R.id.confirm_text))
        }
        assertEquals(listOf(2, 3), codes)
    }
}
