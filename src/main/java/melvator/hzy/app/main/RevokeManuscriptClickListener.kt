/*
 * Shows a confirmation dialog when the revoke control is tapped. When the user confirms, it asks
 * the adapter's fragment to revoke its current call for submissions. The adapter is the only route
 * to that fragment, its activity context and the revoke request.
 */
package melvator.hzy.app.main

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class RevokeManuscriptClickListener(
        private val adapter: TougaolanListAdapter,
        private val dataInfo: DataInfoBean,
        private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Quick repeated taps return here, so they don't stack several confirmation dialogs.
        if (AppUtil.isFastClick()) return
        AppTipDialogFragment.newInstance(
                "确定撤销征稿吗？撤销征稿后，默认拒绝当前所有投稿者，你的积分将退回。",
                "撤销发布",
                R.color.gray_3,
                true,
                true,
                "确定",
                "取消",
                R.color.white,
                R.color.gray_6,
                R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient,
                false,
                0,
                16
        ).apply {
            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // The fragment's zhenggaoInfo is read when the user confirms, not when they
                    // tap. The id sent is the one the fragment holds at that moment, and if the
                    // info is null then, confirming does nothing.
                    if (null != adapter.fragment.zhenggaoInfo) {
                        adapter.fragment.requestChexiaoFabu(adapter.fragment.zhenggaoInfo!!.id.toInt())
                    }
                }
            })
            show(
                    adapter.fragment.mContext.supportFragmentManager,
                    AppTipDialogFragment::class.java.name
            )
        }
    }
}
