/*
 * Handles a tap by showing a confirmation dialog and, only if the user confirms, asking the owning
 * LiwulanListFragment to run requestChexiaoFabu with the id of its current yaoyueInfo. Rapid
 * repeat taps are dropped before any dialog is built.
 */
package melvator.hzy.app.main

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class RevokeInvitationClickListener(private val owner: LiwulanListFragment, private val info: DataInfoBean, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Returning early on a fast click keeps a double tap from stacking two dialogs on the
        // fragment manager.
        if (AppUtil.isFastClick()) {
            return
        }
        val tipDialog = AppTipDialogFragment.newInstance(
            "确定撤销邀约吗？撤销邀约后，默认拒绝当前所有参约者。双方金币退回。",
            "撤销发布", R.color.gray_3, true, true, "确定", "取消", R.color.white,
            R.color.gray_6, R.drawable.maincolor_big_bg_selector,
            R.drawable.corner_big_gray_ec_gradient, false, 0, 16)
        tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // yaoyueInfo is read when the user confirms, not when the tap happens, so if it is
                // null then confirming does nothing.
                if (owner.yaoyueInfo != null) {
                    owner.requestChexiaoFabu(owner.yaoyueInfo!!.id.toInt())
                }
            }
        }
        tipDialog.show(owner.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
