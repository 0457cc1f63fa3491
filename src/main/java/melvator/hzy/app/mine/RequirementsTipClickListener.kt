/*
 * Shows a prompt dialog when the user taps to view all requirements, after dropping rapid repeat
 * taps. Confirming opens UpdateInfoActivity with the same arguments (0, 1) that
 * MatchmakerLikeClickListener uses.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

/**
 * 查看全部交往要求：资料未完善时提示去完善
 */
internal class RequirementsTipClickListener(
    private val userFragment: UserInfoFragment,
    private val info: PersonInfoBean,
    private val isShowPingbiTipStr: Boolean) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (AppUtil.isFastClick()) return
            // Unlike MatchmakerLikeClickListener, no profile status is checked here. Every click
            // that passes the fast-click guard shows this prompt.
            val fragment = AppTipDialogFragment.newInstance("仅对资料完善用户展示", "",R.color.gray_3,true,true,"完善资料","取消", R.color.white,R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient,true)
            // The listener is assigned before show, so the confirm callback is already in place
            // when the dialog first appears.
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override
                fun onConfirmClick() {
                    UpdateInfoActivity.newInstance(userFragment.mContext, 0, 1)
                }
            }
            // The dialog class name is used as the fragment manager tag, the same tag
            // MatchmakerLikeClickListener uses for its profile prompt.
            fragment.show(userFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
