/*
 * Dismiss listener that opens the coin purchase screen when the tip dialog is confirmed.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment

/** 金币不足提示弹窗的点击事件，确认后进入购买金币页 */
class RequestCanyuYaoyueErrorListener(private val observer: RequestCanyuYaoyueObserver) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        // The screen is started from the observer's context.
        GoumaiJinbiActivity.newInstance(observer.mContext)
    }
}
