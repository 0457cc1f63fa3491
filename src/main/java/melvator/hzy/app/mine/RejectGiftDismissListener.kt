/*
 * Handles confirmation of the reject-gift dialog by sending a processing request with action code
 * 2 for the fragment's giftInfo.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.getYaoyueliwuChuliTipHint

/**
 * *********************************************************
 * 拒绝礼物
 * *********************************************************
 */

class RejectGiftDismissListener(private val clickListener: RejectGiftClickListener) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        val userInfoFragment = clickListener.userInfoFragment
        // giftInfo must be non-null here; the third argument negates getYaoyueliwuChuliTipHint for
        // the fragment's context.
        userInfoFragment.requestChuliYaoyueLiwu(userInfoFragment.giftInfo!!.id.toInt(), 2, !getYaoyueliwuChuliTipHint(userInfoFragment.mContext))
    }
}
