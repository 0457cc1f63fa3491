/*
 * Runs an Alipay payment for the order string off the main thread, because payV2 blocks until the
 * payment flow ends, then posts the outcome to the UI thread. Only a resultStatus of "9000" calls
 * paySuccess; any other result, including a missing key, shows a failure toast.
 */
package melvator.hzy.app.main

import com.alipay.sdk.app.PayTask
import hzy.app.networklibrary.util.showToast

class PayRunnable(private val fragment: ChuliTougaoVideoFragment, private val data: String) : Runnable {

    override fun run() {
        val alipay = PayTask(fragment.mContext)
        val result = alipay.payV2(data, true)
        val isSuccess = result["resultStatus"] == "9000"
        fragment.mContext.runOnUiThread {
            if (isSuccess) {
                fragment.paySuccess()
            } else fragment.mContext.showToast("支付失败")
        }
    }
}
