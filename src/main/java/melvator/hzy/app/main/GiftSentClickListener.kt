/*
 * Shows a tip dialog when a gift row in LiwulanRecyclerAdapter is clicked, saying the gift was
 * sent and coins come back if there is no reply. When that dialog's dismiss listener gets
 * onDestroy, the whole adapter is refreshed.
 */
package melvator.hzy.app.main

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class GiftSentClickListener(private val mOuter: LiwulanRecyclerAdapter,
                            private val info: DataInfoBean,
                            private val position: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        // Returns early when AppUtil.isFastClick reports a rapid repeat, so quick taps don't stack
        // dialogs.
        if (AppUtil.isFastClick()) return
        val dialog = AppTipDialogFragment.newInstance(
                "礼物已送出，若对方在倒计时结束后未回复/拒绝，金币将退回。",
                "",
                R.color.gray_3,
                true,
                true, "知道了", "取消",
                R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient,
                true, 7, 16)
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onDestroy() {
                //刷新列表
                mOuter.notifyDataSetChanged()
            }

        }
        // The dialog is shown through the adapter's fragment's host activity, tagged with the
        // dialog class name.
        dialog.show(mOuter.fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)

    }

}
