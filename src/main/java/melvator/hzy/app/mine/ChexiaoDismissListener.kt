/*
 * Dismiss listener whose confirm action calls requestChexiaoZhuxiao on the activity held by its
 * LogoutClickListener.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment

class ChexiaoDismissListener internal constructor(private val clickListener: LogoutClickListener) :
    BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        clickListener.activity.requestChexiaoZhuxiao()
    }

}
