/*
 * Sends the reject request once the user confirms the dialog.
 */
package melvator.hzy.app.video

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.getYaoyueliwuChuliTipHint

class ChuliLiwuRejectDismissListener(val parent: ChuliLiwuRejectClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        parent.fragment.apply {
            // The third argument is the negation of the tip-hint flag read for mContext.
            requestChuliYaoyueLiwu(giftInfo!!.id.toInt(), 2,
                    !getYaoyueliwuChuliTipHint(mContext))
        }
    }
}
