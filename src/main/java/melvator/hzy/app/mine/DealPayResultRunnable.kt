/*
 * Applies an Alipay result on the UI thread: success calls the fragment's paySuccess, and anything
 * else shows a 支付失败 toast.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.util.showToast

/**
 * 支付完后更新UI，需在UI线程执行
 * [isSuccess] true支付成功
 */
internal class DealPayResultRunnable(
    private val fragment: UpdateInfoFragment,
    private val isSuccess: Boolean
) : Runnable {
    override fun run() {
        if (isSuccess) {//支付成功
            fragment.paySuccess()
        } else {
            fragment.mContext.showToast("支付失败")
        }
    }
}
