/*
 * Handles the reply to sending a gift item from TxVideoPlayFragment. Success runs the shared
 * success handling, shows a toast, posts a RefreshSimpleNotifyEvent and opens
 * GiftTipDialogFragment with the item's url. An error always goes to the shared error handling
 * first. When the error text contains the matched phrase, a tip dialog with that text follows, and
 * RequestSongliwuErrorDismissListener handles its confirm click.
 */
package melvator.hzy.app.video

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.main.GiftTipDialogFragment
import melvator.hzy.app.main.MainTabFragment

class RequestSongliwuObserver(private val fragment: TxVideoPlayFragment, private val item: KindInfoBean,
                              activity: BaseActivity) : HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        showToast(mContext,"礼物已送出，等待对方回复")
        EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
        // A null url becomes an empty string before the dialog is built.
        GiftTipDialogFragment.newInstance(item.url?:"")
                .show(mContext.supportFragmentManager, GiftTipDialogFragment::class.java.name)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
        // A null or empty error, and any message without the phrase, stops after the shared
        // handling with no dialog.
        if(!errorInfo.isNullOrEmpty() && errorInfo!!.contains("金币不足")){
            AppTipDialogFragment.newInstance(errorInfo,
                    "", R.color.gray_3, true, true,
                    "去充值", "取消",
                    R.color.white, R.color.gray_6,
                    R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient,
                    false)
                    .apply {
                        mOnDismissListener = RequestSongliwuErrorDismissListener(this@RequestSongliwuObserver)
                    }.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
