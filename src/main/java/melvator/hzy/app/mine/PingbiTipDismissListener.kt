/*
 * Confirm handler for the block-tip dialog that opens the coin purchase screen through the outer
 * listener's fragment context.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment

class PingbiTipDismissListener(private val outer: PingbiTipClickListener) : BaseDialogFragment.OnDismissListener {
    /**
     * The confirm button (去充值) opens GoumaiJinbiActivity.
     */
    override fun onConfirmClick() {
        GoumaiJinbiActivity.newInstance(outer.userInfoFragment.mContext)
    }
}
