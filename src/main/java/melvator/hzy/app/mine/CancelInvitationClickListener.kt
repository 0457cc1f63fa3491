/*
 * Handles a tap on the cancel-invitation control in MineFragment by showing a confirmation dialog,
 * and only when the user confirms does it ask the fragment to revoke the invitation held in
 * info.issueInvitation.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

//取消邀约
class  CancelInvitationClickListener(var mineFragment: MineFragment, val info: PersonInfoBean, val isAuto: Boolean) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            // Taps for which AppUtil.isFastClick() returns true are dropped before any dialog is
            // built, so quick repeated taps do not stack dialogs.
            if (AppUtil.isFastClick()) {
                return
            }

            var dialog = AppTipDialogFragment.newInstance(
                "确定撤销邀约吗？撤销邀约后，默认拒绝当前所有参约者。双方金币退回。",
                "撤销发布",
                R.color.gray_3,
                true,
                true,
                "确定",
                "取消",
                R.color.white,
                R.color.gray_6,
                R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient,
                false,
                0,
                16
            )
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

                // Only the confirm callback is overridden, so closing the dialog any other way
                // sends no revoke request.
                override fun onConfirmClick() {
                    mineFragment.requestChexiaoFabu(info.issueInvitation.id.toInt())
                }
            }
            dialog.show(
                mineFragment.mContext.supportFragmentManager,
                AppTipDialogFragment::class.java.name
            )
        }
    }
