/*
 * Handles the reply to a gift-sending request made from the video play fragment for one item. Both
 * outcomes first go to the shared BaseRequestUtil handler with the fragment and no refresh layout.
 * On success it shows a toast, posts a notify-refresh event and opens a gift tip dialog built from
 * the item's url. On failure, if the message mentions lacking coins, it shows a dialog whose
 * confirm button opens the coin purchase screen.
 */
package melvator.hzy.app.video

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.main.GiftTipDialogFragment
import melvator.hzy.app.main.MainTabFragment
import melvator.hzy.app.mine.GoumaiJinbiActivity

class RequestCanyuYaoyueObserver(val fragment: TxVideoPlayFragment, val item: KindInfoBean, activity: BaseActivity) : HttpObserver<String>(activity) {
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        showToast(mContext, "礼物已送出，等待对方回复")
        EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
        // A null url falls back to an empty string, so the dialog is still built and shown.
        val giftTipDialogFragment = GiftTipDialogFragment.Companion.newInstance(item.url ?: "")
        giftTipDialogFragment.show(mContext.supportFragmentManager, GiftTipDialogFragment::class.java.name)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
        // The empty check runs first, so contains is only called on a non-null message; any other
        // error gets only the common handling above.
        if (!errorInfo.isNullOrEmpty() && errorInfo.contains("金币不足")) {
            //提示金币不足选择去充值
            val tipDialogFragment = AppTipDialogFragment.Companion.newInstance(errorInfo, "",
                    R.color.gray_3, true, true, "去充值", "取消", R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, false)
            // Only the confirm click is handled here; the listener's other callbacks keep their
            // defaults.
            tipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    //去充值
                    GoumaiJinbiActivity.newInstance(mContext)
                }
            }
            tipDialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

}
