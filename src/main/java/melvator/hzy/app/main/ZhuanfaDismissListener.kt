/*
 * Confirming the share dialog opens XieyiActivity with 2 and a fixed title. Destroying the dialog
 * clears mFragmentZfTipDialog so that a later tap builds a new one.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment
import melvator.hzy.app.common.XieyiActivity

/**
 * Handles the share dialog's confirm and destroy events.
 */
class ZhuanfaDismissListener(val clickListener: ZhuanfaClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        XieyiActivity.newInstance(clickListener.fragment.mContext, 2, "如何赚佣金")
    }

    override fun onDestroy() {

        clickListener.fragment.mFragmentZfTipDialog = null
    }

}
