/*
 * Handles the HTTP result of a request made for LiwulanListFragment. On success it runs the shared
 * success handling with the fragment as a BaseView, shows the server message and posts a
 * PublishSuccessEvent. On failure it runs the shared error handling and may offer a recharge
 * dialog, whose confirm is handled by TigaoCyjErrorListener.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class TigaoCyjObserver(private val fragment: LiwulanListFragment,
                       activity: BaseActivity): HttpObserver<String>(activity) {
    override fun next(t: BaseResponse<String>) {
        // The fragment must implement BaseView, or this cast throws ClassCastException.
        BaseRequestUtil.nextInfoCommon(mContext, fragment as BaseView, null, 1)
        mContext.showToastCenterText(t.msg)
        val successEvent = PublishSuccessEvent()
        successEvent.entryType = 1
        EventBusUtil.post(successEvent)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon<String>(mContext, fragment as BaseView, errorInfo, null, 1)
        // A null or empty error text gets no dialog; only messages containing 金币不足 (not enough
        // coins) open the recharge prompt.
        errorInfo ?.let {
            if (!it.isEmpty()) {
                if (it.contains("金币不足")) {
                    // Not enough coins: offer to go to the recharge page
                    val dialog = AppTipDialogFragment.newInstance(it,
                            "",
                            R.color.gray_3,
                            true,
                            true,
                            "去充值",
                            "取消",
                            R.color.white,
                            R.color.gray_6,
                            R.drawable.maincolor_big_bg_selector,
                            R.drawable.corner_big_gray_ec_gradient,
                            false)
                    // Passes this observer so the listener can use its mContext to start the
                    // purchase activity.
                    dialog.mOnDismissListener = TigaoCyjErrorListener(this@TigaoCyjObserver)
                    dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
        }
    }
}
