/*
 * Handles the reply to a request that returns a String, using mainTabFragment for shared handling.
 * On success it runs the shared next handling, shows the server message centred, and posts a
 * PublishSuccessEvent with entryType 1 through EventBusUtil. On failure it runs the shared error
 * handling. If the message reports insufficient coins, it also opens a tip dialog that offers a
 * recharge confirm and a cancel button. That dialog's callbacks go to a TigaoCyjErrorListener
 * built from this observer.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class TigaoCyjObserver(mainTabFragment : MainTabFragment, activity: BaseActivity)
    : HttpObserver<String>(activity) {
    private var mainTabFragment : MainTabFragment = mainTabFragment
    /**
     * The event is posted only after the shared handling and the toast, so listeners react to a
     * request that has already been handled.
     */
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, mainTabFragment, null, 1)
        mContext.showToastCenterText(t.msg)
        val publishSuccessEvent = PublishSuccessEvent()
        publishSuccessEvent.entryType = 1
        EventBusUtil.post(publishSuccessEvent)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, mainTabFragment, errorInfo, null, 1)
        // Because the null-or-empty check passes first, the later errorInfo!! cannot throw. An
        // empty message shows no dialog.
        if (errorInfo.isNullOrEmpty().not()) {
            if (errorInfo!!.contains("金币不足")) {
                val appTipDialogFragment = AppTipDialogFragment.newInstance(
                    errorInfo!!, "",
                    titleColor = R.color.gray_3, isShowAlpha = true,
                    isCancel = true,
                    confirmStr = "去充值",
                    cancelString = "取消",
                    confirmColor = R.color.white,
                    cancelColor = R.color.gray_6,
                    confirmBgResource = R.drawable.maincolor_big_bg_selector,
                    cancelBgResource = R.drawable.corner_big_gray_ec_gradient,
                    isHideCancel = false
                )
                // The listener is attached before show, so the dialog's confirm and cancel taps
                // reach TigaoCyjErrorListener.
                appTipDialogFragment.mOnDismissListener = TigaoCyjErrorListener(this)
                appTipDialogFragment?.show((mContext as BaseActivity).supportFragmentManager,
                AppTipDialogFragment::class.java.name)
            }
        }
    }
}
