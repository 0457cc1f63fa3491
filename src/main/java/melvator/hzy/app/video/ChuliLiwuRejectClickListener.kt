/*
 * Handles gift rejection the same way as acceptance. A tap that passes the fast-click check shows
 * a Confirm/Cancel dialog, and ChuliLiwuRejectDismissListener handles its confirm button.
 */
package melvator.hzy.app.video

import android.view.View
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class ChuliLiwuRejectClickListener(val fragment: TxVideoPlayFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (AppUtil.isFastClick())
            return

        // Same dialog styling as acceptance, but the second button is Cancel instead of a top-up
        // link.
        AppTipDialogFragment.newInstance("确定拒绝礼物吗？", "礼物处理",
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
                8,
                17).apply {
            // Registered before show so the confirm callback can reach the fragment through this
            // listener.
            mOnDismissListener = ChuliLiwuRejectDismissListener(this@ChuliLiwuRejectClickListener)
            show(fragment.mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
        }
    }
}
