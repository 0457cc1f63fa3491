/*
 * Handles a tap by showing AppTipDialogFragment with a fixed message and two buttons. When that
 * dialog's listener receives onDestroy, the handler calls initViewType on the activity with the
 * activity's own currentViewType.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

internal class UploadVodTipClickListener(private val activity: UploadVodActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps for which AppUtil.isFastClick returns true do not open a second tip.
        if (AppUtil.isFastClick()) {
            return
        }
        AppTipDialogFragment.newInstance("仅供参考，可自行发挥", "", R.color.gray_3, true, true,
                "知道了", "取消", R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                        R.drawable.corner_big_gray_ec_gradient, true, 2).apply {
                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onDestroy() {
                            this@UploadVodTipClickListener.activity.initViewType(this@UploadVodTipClickListener.activity.currentViewType)
                        }

                    }
                }.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
