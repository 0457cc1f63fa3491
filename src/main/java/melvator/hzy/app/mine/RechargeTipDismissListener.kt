/*
 * When the tip dialog confirms, opens GoumaiJinbiActivity using the fragment context held by its
 * RechargeTipClickListener.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment

class RechargeTipDismissListener(private val outer: RechargeTipClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        GoumaiJinbiActivity.newInstance(outer.userInfoFragment.mContext)
    }
}
