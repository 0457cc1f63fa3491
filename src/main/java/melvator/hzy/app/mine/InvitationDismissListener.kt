/*
 * Handles confirmation of the reject-invitation dialog by sending a processing request with action
 * code 2 for the fragment's joinInvitationInfo.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.getYaoyueliwuChuliTipHint

/**
 * *********************************************************
 * 拒绝邀约
 * *********************************************************
 */

class InvitationDismissListener(private val clickListener: YaoyueRejectClickListener) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        val userInfoFragment = clickListener.fragment
        // joinInvitationInfo must be non-null here; the third argument is the negation of
        // getYaoyueliwuChuliTipHint for the fragment's context.
        userInfoFragment.requestChuliYaoyueLiwu(userInfoFragment.joinInvitationInfo!!.id.toInt(), 2, !getYaoyueliwuChuliTipHint(userInfoFragment.mContext))
    }
}
