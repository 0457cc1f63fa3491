/*
 * Handles a tap on a private user's hidden profile by showing a recharge prompt, whose confirm is
 * handled by RechargeTipDismissListener built around this listener.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

/**
 * 隐私用户资料的充值提示：确认由 RechargeTipDismissListener 打开购买金币
 */
class RechargeTipClickListener(val userInfoFragment: UserInfoFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Ignores rapid repeat taps so the prompt cannot stack.
        if (AppUtil.isFastClick()) return
        val dialog = AppTipDialogFragment.newInstance("对方为隐私用户，仅对预留200金币及以上高诚意用户展示个人资料", "",
                R.color.gray_3, true, true, "去充值", "取消", R.color.white, R.color.gray_6,
                R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true, 0, 17)
        // The dismiss listener receives this object so it can reach userInfoFragment's context
        // when opening the purchase screen.
        dialog.mOnDismissListener = RechargeTipDismissListener(this)
        dialog.show(userInfoFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
