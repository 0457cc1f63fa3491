/*
 * Runs Alipay's payV2 with the order string, then posts the result to the UI thread through
 * PayResultRunnable.
 */
package melvator.hzy.app.mine

import android.app.Activity

import com.alipay.sdk.app.PayTask

class PayRunnable(val fragment: UpdateInfoHongnFragment, private val data: String) :
    Runnable {

    override fun run() {
        // Only a resultStatus of "9000" counts as success.
        isSuccess(PayTask(fragment.mContext as Activity).payV2(data, true)["resultStatus"] == "9000")
    }
    private fun isSuccess(isSuccess: Boolean) {
        fragment.mContext.runOnUiThread(PayResultRunnable(this, isSuccess))
    }
}
