/*
 * Handles a tap on the accept-gift control by showing a confirmation AppTipDialogFragment. The
 * dialog asks whether to accept the gift and offers "确定" (confirm) and "去充值" (recharge) buttons.
 * Both buttons are handled by an AcceptGiftDismissListener built on this listener, which reaches
 * back through userInfoFragment to act.
 */
package melvator.hzy.app.mine

import android.view.View
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

/**
 * *********************************************************
 * 接受礼物点击事件
 * *********************************************************
 */

class AcceptGiftClickListener(val userInfoFragment: UserInfoFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Taps that AppUtil.isFastClick flags as too quick are dropped, so rapid taps do not open
        // several dialogs.
        if (AppUtil.isFastClick()) {
            return
        }
        val confirmDialogFragment = AppTipDialogFragment.newInstance(
            "确定同意接收礼物吗？若同意，需扣除对方送出的等额金币，并可在我的名片夹中查看对方联系方式。", "礼物处理",
            R.color.gray_3, true, true,
            "确定", "去充值",
            R.color.white, R.color.gray_6,
            R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient,
            false, 0, 16
        )
        // The dismiss listener keeps this click listener so it can reach userInfoFragment when a
        // button is pressed.
        confirmDialogFragment.mOnDismissListener = AcceptGiftDismissListener(this)
        // The dialog is tagged with its class name in the host activity's supportFragmentManager.
        confirmDialogFragment.show(userInfoFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
