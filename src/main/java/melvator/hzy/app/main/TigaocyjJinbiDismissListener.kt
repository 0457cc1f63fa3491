/*
 * Sends the amount chosen in the coin picker to the fragment's requestTigaoCyj, together with the
 * current invitation id.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment

internal class TigaocyjJinbiDismissListener(val tipListener: TigaocyjTipDismissListener) :
    BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(info: BaseDataBean) {
        // Any other result type is ignored, and no request is made.
        if (info is DataInfoBean) {
            tipListener.clickListener.adapter.fragment.requestTigaoCyj(
                tipListener.clickListener.adapter.fragment.yaoyueInfo!!.id.toInt(),
                info.forwardNum.toString()
            )
        }
    }
}
