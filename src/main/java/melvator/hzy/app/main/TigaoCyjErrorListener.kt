/*
 * Dismiss listener for the not-enough-coins dialog: confirming opens the coin purchase screen with
 * the observer's context.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment
import melvator.hzy.app.mine.GoumaiJinbiActivity

class TigaoCyjErrorListener(private val observer: TigaoCyjObserver) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        //去充值
        GoumaiJinbiActivity.newInstance(observer.mContext)
    }

}
