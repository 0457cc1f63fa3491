/*
 * Handles a tap on the reject-gift control by showing a confirm/cancel AppTipDialogFragment. The
 * dialog's buttons are wired to a RejectGiftDismissListener that holds this listener, so
 * confirming can reach userInfoFragment.
 */
package melvator.hzy.app.mine

import android.view.View
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

/**
 * *********************************************************
 * 拒绝礼物点击事件
 * *********************************************************
 */

class RejectGiftClickListener(val userInfoFragment: UserInfoFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Rapid repeat taps are ignored, so only one dialog opens.
        if (AppUtil.isFastClick()) {
            return
        }
        // The arguments match the accept dialog except for the shorter message, the "取消" (cancel)
        // label and the last two values.
        val confirmDialogFragment = AppTipDialogFragment.newInstance(
            "确定拒绝礼物吗？", "礼物处理",
            R.color.gray_3, true, true,
            "确定", "取消",
            R.color.white, R.color.gray_6,
            R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient,
            false, 8, 17
        )
        confirmDialogFragment.mOnDismissListener = RejectGiftDismissListener(this)
        confirmDialogFragment.show(userInfoFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
