/*
 * Dialog listener whose confirm click opens UpdateInfoActivity with arguments 0 and 1, using the
 * observer's context; onDestroy does nothing.
 */
package melvator.hzy.app.video

import hzy.app.networklibrary.base.BaseDialogFragment

import melvator.hzy.app.mine.UpdateInfoActivity

class RequestIsAllowCanyuYoayueListener(private val observer: RequestIsAllowCanyuYoayueObserver) : BaseDialogFragment.OnDismissListener {
    override fun onDestroy() {}
    override fun onConfirmClick() {
        UpdateInfoActivity.newInstance(observer.mContext, 0, 1)
    }

}
