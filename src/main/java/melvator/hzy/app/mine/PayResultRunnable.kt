/*
 * Runs on the UI thread after a payment: success calls the fragment's paySuccess, and failure
 * shows a toast.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.util.showToast

class PayResultRunnable(private val outer: PayRunnable, private val isSuccess: Boolean) :
    Runnable {

    override fun run() {
        if (isSuccess) {
            outer.fragment.paySuccess()
        } else {
            showToast(outer.fragment.mContext, "支付失败")
        }
    }
}
