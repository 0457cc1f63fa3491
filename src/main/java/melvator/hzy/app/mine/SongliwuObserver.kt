/*
 * Handles the result of a gift-sending request made from UserInfoFragment. On success it runs the
 * common handling, shows a toast and posts a RefreshSimpleNotifyEvent on the event bus. It then
 * shows a GiftTipDialogFragment built from the gift item's url. On error it runs the common error
 * handling and, only when the message contains the coin-shortage text, shows a tip dialog whose
 * confirm action goes through SongliwuDismissListener.
 */
package melvator.hzy.app.mine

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

class SongliwuObserver(
    private val fragment: UserInfoFragment,
    private val item: KindInfoBean,
    context: BaseActivity
) : HttpObserver<String>(context) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        mContext.showToast("礼物已送出，等待对方回复")
        EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
        // A null url is replaced by an empty string before the dialog is built.
        val dialog = GiftTipDialogFragment.newInstance(item.url ?: "")
        dialog.show(mContext.supportFragmentManager, GiftTipDialogFragment::class.java.name)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
        // A null or empty message gets only the common handling, and this check lets errorInfo be
        // used as non-null below.
        if (errorInfo.isNullOrEmpty()) {
            return
        }
        // The match is by substring on the returned message, which also becomes the dialog text;
        // any other error shows no dialog.
        if (errorInfo.contains("金币不足")) {
            //赠送礼物金币不足弹窗
            val dialogLiwu = AppTipDialogFragment.newInstance(
                errorInfo,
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
                false
            )
            // Passing this observer lets the listener reach mContext when confirm is clicked.
            dialogLiwu.mOnDismissListener = SongliwuDismissListener(this)
            dialogLiwu.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
