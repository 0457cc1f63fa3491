/*
 * Runs the blocking Alipay payV2 call with the given order string, then posts a
 * DealPayResultRunnable to the UI thread, marking success only when resultStatus equals "9000".
 */
package melvator.hzy.app.mine

import com.alipay.sdk.app.PayTask

internal class DealPayRunnable(
    private val fragment: UpdateInfoFragment,
    private val data: String
) : Runnable {
    override fun run() {
        val alipay = PayTask(fragment.mContext)
        // 调用支付接口，获取支付结果
        val result = alipay.payV2(data, true)

        val resultStatus = result["resultStatus"]
        //支付结果
        val runnable = DealPayResultRunnable(fragment, resultStatus == "9000")
        //需要更新UI，使用UI线程
        fragment.mContext.runOnUiThread(runnable)
    }
}
