/*
 * When the tip dialog confirms, opens GoumaiJinbiActivity with a context reached through its
 * PrivacyTipClickListener.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment

internal class PrivacyTipDismissListener(private val outer: PrivacyTipClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        GoumaiJinbiActivity.newInstance(outer.activity.mContext)
    }
}
