/*
 * Opens a confirm tip dialog on click, showing the fragment's current coin amount, and attaches a
 * listener that continues the flow when the user confirms.
 */
package melvator.hzy.app.main

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

internal class TigaocyjClickListener(
    val adapter: LiwulanRecyclerAdapter,
    val info:DataInfoBean,val position:Int
):View.OnClickListener{
    override fun onClick(v: View?) {
        // Clicks inside the fast-click window return early, so one tap opens only one dialog.
        if (AppUtil.isFastClick()) {
            return
        }
        val tipDialog = AppTipDialogFragment.newInstance(
            "当前参与你邀约的人过多，提高诚意金(当前诚意金${AppUtil.formatPrice(adapter.fragment.yaoyueInfo!!.coinNum)}金币)，筛选出高诚意优质异性。",
            "诚意筛查", R.color.gray_3,
            true, true, "确定", "取消", R.color.main_color, R.color.gray_6,
            R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient,
            false, 0, 16
        )
        // The listener gets this handler and the dialog so it can reach the fragment later.
        tipDialog.mOnDismissListener = TigaocyjTipDismissListener(this, tipDialog)
        tipDialog.show(adapter.fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
