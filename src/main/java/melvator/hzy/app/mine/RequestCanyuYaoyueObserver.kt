/*
 * Handles the reply to a gift request. On success it runs the common success handling, shows a
 * toast and posts a RefreshSimpleNotifyEvent. It then shows a gift dialog built from the item's
 * url. On error it runs the common error handling. When the message reports too few coins, it
 * offers a top-up dialog whose confirm button opens the purchase screen.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.main.GiftTipDialogFragment
import melvator.hzy.app.main.MainTabFragment

class RequestCanyuYaoyueObserver(private val userInfoFragment: UserInfoFragment, private val item: KindInfoBean, activity: BaseActivity) : HttpObserver<String>(activity) {
    override fun next(t: BaseResponse<String>) {
        // The fragment must also implement BaseView, or this cast throws.
        BaseRequestUtil.nextInfoCommon(mContext, (userInfoFragment as BaseView), null, 1)
        mContext.showToast("礼物已送出，等待对方回复")
        EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
        // A null url falls back to an empty string.
        val fragment = GiftTipDialogFragment.newInstance(item.url ?: "")
        fragment.show(mContext.supportFragmentManager, GiftTipDialogFragment::class.java.name)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, (userInfoFragment as BaseView), errorInfo, null, 1)
        // Null or empty messages stop here, after the common error handling.
        if (errorInfo.isNullOrEmpty()) return
        if (errorInfo.contains("金币不足")) {
            val fragment = AppTipDialogFragment.newInstance(errorInfo, "",
                R.color.gray_3, true, true, "去充值", "取消",
                R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, false)
            // Passing this observer lets the listener reach its context.
            fragment.mOnDismissListener = RequestCanyuYaoyueErrorListener(this)
            fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
