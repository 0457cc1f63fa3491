/*
 * Follows a points recharge from choosing a package to a paid order. A signed-in user with no
 * points opens the page. Once three packages and a zero balance show, the second package is chosen
 * and confirmed. The payment dialog then shows 100.00 with the points option hidden, and Alipay is
 * picked. The wallet stays at 0 until the server marks the latest order paid, after which it holds
 * 100 points and no withdrawable points.
 */
package melvator.hzy.app.jifen

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.ZhifuDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Recharging points (ChongzhiJifenActivity), which pay only for solicitations. */
@RunWith(RobolectricTestRunner::class)
class ChongzhiJifenActivityTest {
    @get:Rule val backend = TestBackend()

    /** 积分充值: the package chosen and Alipay make an unpaid order for those points; points can't pay for points. */
    @Test fun rechargePointsMakesAnUnpaidOrder() {
        val u = backend.signIn(backend.user("13990000011"))
        val page = Robolectric.buildActivity(ChongzhiJifenActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        backend.waitFor("packages") { list.adapter!!.itemCount == 3 && page.findViewById<TextView>(R.id.keyong_jifen_text).text.toString() == "0" }
        // The list is measured and laid out by hand so that the view holder at position 1 exists.
        // Without a layout, findViewHolderForAdapterPosition returns null and the !! fails.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        backend.click(list.findViewHolderForAdapterPosition(1)!!.itemView)
        backend.click(page.findViewById(R.id.confirm_text))
        val tag = ZhifuDialogFragment::class.java.name
        assertEquals("100.00", backend.dialogView<TextView>(page, tag, R.id.money_text).text.toString())
        assertEquals(View.GONE, backend.dialogView<View>(page, tag, R.id.jifen_zhifu_layout).visibility)
        backend.click(backend.dialogView(page, tag, R.id.zhifubao_zhifu))
        backend.click(backend.dialogView(page, tag, R.id.confirm_text))
        // No Alipay app is present, so this toast is the last visible step of the payment and
        // serves as the wait condition.
        backend.waitFor("order") { backend.lastToast() == "需要安装支付宝应用" }
        // Each call makes a fresh userInfo request, so the reads show the server state before and
        // after payment.
        val wallet = { backend.ok(u.token) { it.userInfo(u.userId) }!!.walletInfo }
        assertEquals(0.0, wallet().integral, 0.0)

        // Only this server-side settlement credits the points. The app's own flow stops before
        // payment.
        backend.server.markOrderPaid(backend.server.lastOrderId())
        assertEquals(100.0, wallet().integral, 0.0)
        // Recharged points are not withdrawable: only earned ones are.
        assertEquals(0.0, wallet().withdrawableIntegral, 0.0)
    }
}
