/*
 * Handles clicks on the privacy tip image in SettingActivity by either flipping the image's
 * selected state or showing an AppTipDialogFragment when the balance is too low. The dialog's
 * confirm action goes to a PrivacyTipDismissListener that receives this click listener.
 */
package melvator.hzy.app.mine

import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getBanlance
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

internal class PrivacyTipClickListener(val activity: SettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val privacyUserTipImg = activity.findViewById<ImageView>(R.id.yinsi_yonghu_tip_img)!!
        // Turning the option off is always allowed, but turning it on needs a balance of at least
        // 200: with 150 and the image unselected the dialog shows, while with 150 and the image
        // selected it simply clears.
        if (privacyUserTipImg.isSelected || activity.mContext.getBanlance() >= 200) {
            val privacyUserTipImg = activity.findViewById<ImageView>(R.id.yinsi_yonghu_tip_img)!!
            val privacyUserTipImg2 = activity.findViewById<ImageView>(R.id.yinsi_yonghu_tip_img)!!
            privacyUserTipImg.isSelected = !privacyUserTipImg2.isSelected
            return
        }

        val text =
            "预留200金币以上，才可以设置隐私用户。\n仅预留200金币及以上才可看到我的照片/视频资料(主动送出礼物除外)"
        // The search string is a verbatim copy of text's second line, so both literals must change
        // together.
        val content: SpannableString =
            AppUtil.putStrSearch(activity.mContext, "仅预留200金币及以上才可看到我的照片/视频资料(主动送出礼物除外)", text, R.color.gray_9, AppUtil.dp2px(12f))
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

        dialogFragment.mOnDismissListener = PrivacyTipDismissListener(this)

        dialogFragment.show(
            activity.supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }

}
