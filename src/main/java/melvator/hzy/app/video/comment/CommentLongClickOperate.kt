package melvator.hzy.app.video.comment

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

/**
 * What the long-press menu of a comment does: pin toggles the comment's top flag, delete asks
 * first and then deletes it.
 */
class CommentLongClickOperate(val fragment: CommentListFragment, val data: DataInfoBean, val isReply: Boolean) :
    BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(type: Int) {
        when (type) {
            OperateDialogFragment.TYPE_ZHIDING -> fragment.requestZhidingeData(data.id.toInt(), if (data.isTop == 0) 1 else 0)
            OperateDialogFragment.TYPE_SHANCHU -> {
                val dialog = AppTipDialogFragment.newInstance(fragment.getString(R.string.shanchu_shuju_tip_str))
                dialog.mOnDismissListener = DeleteConfirmListener(this)
                dialog.show(fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
    }
}
