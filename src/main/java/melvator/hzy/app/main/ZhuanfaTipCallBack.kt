/*
 * Dismiss listener for the Zhuanfa dialog: confirm opens XieyiActivity, and destroy clears the
 * fragment's dialog reference.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment
import melvator.hzy.app.common.XieyiActivity

class ZhuanfaTipCallBack(private val outer: ZhuanfaTipDelayCallBack) : BaseDialogFragment.OnDismissListener {
    //进入如何赚佣金界面
    override fun onConfirmClick() {
        XieyiActivity.newInstance(outer.mainFragment.mContext, 2, "如何赚佣金")
    }
    override fun onDestroy() {
        outer.mainFragment.mFragmentZfTipDialog = null
    }

}
