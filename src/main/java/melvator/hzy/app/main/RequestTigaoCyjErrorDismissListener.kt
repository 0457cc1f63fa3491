/*
 * Dismiss listener whose confirm click opens GoumaiJinbiActivity with the context of the
 * RequestTigaoCyjObserver it was built with.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment
import melvator.hzy.app.main.LiwulanListFragment.RequestTigaoCyjObserver
import melvator.hzy.app.mine.GoumaiJinbiActivity

class RequestTigaoCyjErrorDismissListener(
        private val observer: RequestTigaoCyjObserver
) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        GoumaiJinbiActivity.newInstance(observer.mContext)
    }
}
