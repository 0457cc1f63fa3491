/*
 * Handles the accept dialog's buttons. Confirm sends the accept request for the fragment's current
 * gift, and the other button opens the coin purchase screen.
 */
package melvator.hzy.app.video

import hzy.app.networklibrary.base.BaseDialogFragment
import melvator.hzy.app.mine.GoumaiJinbiActivity

class ChuliLiwuAcceptDismissListener(val parent: ChuliLiwuAcceptClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        parent.fragment.apply {
            // giftInfo must be set here, or !! throws. Code 1 is passed here, and the reject
            // listener passes 2.
            requestChuliYaoyueLiwu(giftInfo!!.id.toInt(), 1)
        }
    }

    override fun onDismissClick() {
        GoumaiJinbiActivity.newInstance(parent.fragment.mContext)
    }
}
