/*
 * Handles the accept button for an invitation. After a fast-click guard, it shows a confirmation
 * dialog, and the confirm action asks the fragment to process the invitation with the value 1.
 */
package melvator.hzy.app.mine

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

/**
 * 同意邀约
 */
class YaoyueAcceptClickListener(val fragment: UserInfoFragment) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return

        val appTipDialogFragment = AppTipDialogFragment.newInstance(
            "确定同意邀约吗？", "邀约处理",
            R.color.gray_3, true, true, "确定", "取消", R.color.white, R.color.gray_6,
            R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, false, 0, 17
        )
        appTipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // joinInvitationInfo is read when confirm is pressed, not on the click, and the !!
                // throws if it is null by then; the id is narrowed with toInt.
                val id = fragment.joinInvitationInfo!!.id
                fragment.requestChuliYaoyueLiwu(id.toInt(), 1)
            }
        }
        appTipDialogFragment.show(fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
