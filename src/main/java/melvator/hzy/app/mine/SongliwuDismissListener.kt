/*
 * When the coin-shortage dialog's confirm button is clicked, opens GoumaiJinbiActivity with the
 * observer's context.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment

class SongliwuDismissListener(val observer: SongliwuObserver) :
    BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        GoumaiJinbiActivity.newInstance(observer.mContext)
    }
}
