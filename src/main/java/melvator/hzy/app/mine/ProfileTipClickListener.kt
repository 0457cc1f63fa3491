/*
 * Reacts to a view click by showing a two-button AppTipDialogFragment over the user-info
 * fragment's activity. The dialog's confirm action goes to ProfileTipDismissListener, which opens
 * UpdateInfoActivity.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class ProfileTipClickListener(val userInfoFragment: UserInfoFragment, private val info: PersonInfoBean, private val isShowPingbiTipStr: Boolean): View.OnClickListener {
    override fun onClick(v: View) {
        // Returns early on a fast repeat click, so one tap sequence opens at most one dialog.
        if (AppUtil.isFastClick()) return
        val dialog = AppTipDialogFragment.newInstance(
                "仅对资料完善用户展示", "",
                R.color.gray_3, true, true,
                "完善资料", "取消", R.color.white, R.color.gray_6,
                R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true)
        // Attached before show so confirmation always reaches the profile-update navigation.
        dialog.mOnDismissListener = ProfileTipDismissListener(this)
        dialog.show(userInfoFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
