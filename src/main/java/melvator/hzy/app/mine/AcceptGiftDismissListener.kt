/*
 * Reacts to the accept-gift dialog's buttons. Confirm sends a processing request for the current
 * gift with action code 1. The other button opens GoumaiJinbiActivity instead of sending a
 * request.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * *********************************************************
 * 接受礼物
 * *********************************************************
 */

class AcceptGiftDismissListener(private val clickListener: AcceptGiftClickListener) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        val userInfoFragment = clickListener.userInfoFragment
        // giftInfo must be set before confirming, or the !! throws; its id is narrowed to Int for
        // the request.
        userInfoFragment.requestChuliYaoyueLiwu(userInfoFragment.giftInfo!!.id.toInt(), 1)
    }

    override fun onDismissClick() {
        val userInfoFragment = clickListener.userInfoFragment

        GoumaiJinbiActivity.newInstance(userInfoFragment.mContext)
    }
}
