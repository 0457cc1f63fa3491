/*
 * On confirm, asks the owning fragment to delete the operated item, passing its id as Int and its
 * reply flag.
 */
package melvator.hzy.app.video.comment

import hzy.app.networklibrary.base.BaseDialogFragment

class DeleteConfirmListener(private val operate: CommentLongClickOperate) :
    BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        operate.fragment.requestDeleteData(operate.data.id.toInt(), operate.isReply)
    }

}
