/*
 * Confirming the tip dialog opens UpdateInfoActivity from the observer's activity, passing 0 and
 * 1.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment

class PerfectInfoDismissListener(val owner: IsAllowCanyuYaoyueObserver) : BaseDialogFragment.OnDismissListener{
    override fun onConfirmClick() {
        owner.mContext.let {
            UpdateInfoActivity.newInstance(it,0,1)
        }
    }
}
