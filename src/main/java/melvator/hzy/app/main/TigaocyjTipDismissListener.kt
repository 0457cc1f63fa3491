/*
 * Handles the tip dialog's buttons: dismiss does nothing, while confirm opens a coin picker seeded
 * with the current coinNum, and the picker's result goes to TigaocyjJinbiDismissListener.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.showToast
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.publish.SelectJinbiDialogFragment

internal class TigaocyjTipDismissListener(
    val clickListener: TigaocyjClickListener,
    val tipDialog: AppTipDialogFragment
) : BaseDialogFragment.OnDismissListener {

    override fun onDismissClick() {

    }

    override fun onConfirmClick() {
        // The deposit is capped at 5000 coins
        if (clickListener.adapter.fragment.yaoyueInfo!!.coinNum >= 5000) {
            clickListener.adapter.fragment.mContext.showToast("诚意金已提高至最高5000金币，不能继续提高")
            return
        }
        // The tip dialog's clearAlpha flag is turned off before the picker is shown over it.
        tipDialog.clearAlpha = false
        val selectJinbiDialog = SelectJinbiDialogFragment.newInstance(3, clickListener.adapter.fragment.yaoyueInfo!!.coinNum)
        selectJinbiDialog.mOnDismissListener = TigaocyjJinbiDismissListener(this)
        selectJinbiDialog.show(clickListener.adapter.fragment.mContext.supportFragmentManager, SelectJinbiDialogFragment::class.java.name)
    }
}
