/*
 * When the tip dialog confirms, opens UpdateInfoActivity with arguments 0 and 1, using the owning
 * fragment's context.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment

class ProfileTipDismissListener(private val outer: ProfileTipClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        UpdateInfoActivity.newInstance(outer.userInfoFragment.mContext, 0, 1)
    }
}
