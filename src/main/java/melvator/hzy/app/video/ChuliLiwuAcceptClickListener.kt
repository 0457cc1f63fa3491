/*
 * Shows a confirmation dialog when the accept-gift view in TxVideoPlayFragment is tapped. Rapid
 * repeat taps are ignored. The dialog's buttons are handled by ChuliLiwuAcceptDismissListener.
 */
package melvator.hzy.app.video

import android.view.View
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class ChuliLiwuAcceptClickListener(val fragment: TxVideoPlayFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Dropping fast repeat taps keeps a double tap from opening two stacked dialogs.
        if (AppUtil.isFastClick())
            return

        // The text asks the user to confirm accepting the gift and warns that coins equal to the
        // gift will be deducted. The buttons are Confirm and Go top up.
        AppTipDialogFragment.newInstance("确定同意接收礼物吗？若同意，需扣除对方送出的等额金币，并可在我的名片夹中查看对方联系方式。",
                "礼物处理",
                R.color.gray_3,
                true,
                true,
                "确定",
                "去充值",
                R.color.white,
                R.color.gray_6,
                R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient,
                false,
                0,
                16).apply {
            // The listener is set before show so that both button callbacks reach it. It gets back
            // to the fragment through this click listener.
            mOnDismissListener = ChuliLiwuAcceptDismissListener(this@ChuliLiwuAcceptClickListener)
            show(fragment.mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
        }
    }
}
