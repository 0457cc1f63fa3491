/*
 * A confirm on the tip dialog opens GoumaiJinbiActivity with the context of the
 * RequestSongliwuObserver that showed it.
 */
package melvator.hzy.app.video

import hzy.app.networklibrary.base.BaseDialogFragment
import melvator.hzy.app.mine.GoumaiJinbiActivity

class RequestSongliwuErrorDismissListener(private val observer: RequestSongliwuObserver):BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        GoumaiJinbiActivity.newInstance(observer.mContext)
    }
}
