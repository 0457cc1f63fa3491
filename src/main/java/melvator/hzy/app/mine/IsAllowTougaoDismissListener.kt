/*
 * When the tip dialog's confirm button is clicked, opens UpdateUserInfoActivity with the
 * observer's context.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment

class IsAllowTougaoDismissListener(val observer: IsAllowTougaoObserver) :
    BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        UpdateUserInfoActivity.newInstance(observer.mContext)
    }
}
