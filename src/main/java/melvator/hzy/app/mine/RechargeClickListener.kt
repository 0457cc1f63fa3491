/*
 * Shows the same 200-coin tip dialog as PrivacyTipClickListener, but with no balance or selection
 * check, and wires its confirm action to RechargeDismissListener.
 */
package melvator.hzy.app.mine

import android.view.View
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

internal class RechargeClickListener(internal val activity: SettingActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 防止重复点击
        if (AppUtil.isFastClick()) return
        val text = ("预留200金币以上，才可以设置隐私用户。\n仅预留200金币及以上才可看到我的照片/视频资料(主动送出礼物除外)")
        // This uses the same arguments as the privacy tip: the second line of text, gray_9 and
        // 12dp, and the search string must stay identical to that line.
        val content = AppUtil.putStrSearch(
            activity.mContext,
            "仅预留200金币及以上才可看到我的照片/视频资料(主动送出礼物除外)",
            text, R.color.gray_9, AppUtil.dp2px(12f)
        )
        val dialogFragment = AppTipDialogFragment.newInstance(
            content,
            "",
            R.color.gray_3,
            true,
            true,
            "去充值",
            "取消",
            R.color.white,
            R.color.gray_6,
            R.drawable.maincolor_big_bg_selector,
            R.drawable.corner_big_gray_ec_gradient,
            true,
            0,
            16
        )

        // Passes this listener so the confirm action can reach the activity's context.
        dialogFragment.mOnDismissListener = RechargeDismissListener(this)

        dialogFragment.show(
            activity.supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }

}
