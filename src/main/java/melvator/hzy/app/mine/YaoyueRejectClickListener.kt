/*
 * Handles the reject button. After a fast-click guard, it shows the same confirmation dialog as
 * the accept path, but with a different prompt and 8 instead of 0 in the thirteenth argument.
 */
package melvator.hzy.app.mine

import android.view.View
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

/**
 * 拒绝邀约
 */
class YaoyueRejectClickListener(val fragment: UserInfoFragment) :View.OnClickListener{
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return

        val appTipDialogFragment = AppTipDialogFragment.newInstance(
            "确定拒绝邀约吗？", "邀约处理",
            R.color.gray_3, true, true, "确定", "取消", R.color.white, R.color.gray_6,
            R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, false, 8, 17
        )
        // Confirm handling is delegated to InvitationDismissListener, which is handed this
        // listener.
        appTipDialogFragment.mOnDismissListener = InvitationDismissListener(this)
        appTipDialogFragment.show(fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
