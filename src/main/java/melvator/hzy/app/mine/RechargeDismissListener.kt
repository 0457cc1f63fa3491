/*
 * Confirm action for RechargeClickListener's dialog, which calls GoumaiJinbiActivity.newInstance
 * with the setting screen's context.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment

class RechargeDismissListener internal constructor(private val clickListener: RechargeClickListener) :
    BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        GoumaiJinbiActivity.newInstance(clickListener.activity.mContext)
    }

}
