/*
 * Chains a second confirmation: confirming the first ZhuxiaoTipDialogFragment opens another one
 * created with 1. Only confirming that second dialog calls the activity's requestZhuxiao.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment

class LogoutConfirmListener(
    private val clickListener: LogoutClickListener,
    private val fragment: ZhuxiaoTipDialogFragment
) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        fragment.clearAlpha = false
        val dialogFragmentSecond = ZhuxiaoTipDialogFragment.newInstance(1)
        dialogFragmentSecond.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // The activity is reached through the click handler's public activity field.
                clickListener.activity.requestZhuxiao()
            }
        }
        dialogFragmentSecond.show(clickListener.activity.supportFragmentManager, ZhuxiaoTipDialogFragment::class.java.name)
    }
}
