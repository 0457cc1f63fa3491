/*
 * Reacts to a view click by showing a two-button AppTipDialogFragment over the user-info
 * fragment's activity, then routes the dialog's confirm action to PrivacyTipDismissListener, which
 * opens GoumaiJinbiActivity.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class PrivacyTipClickListener(val userInfoFragment: UserInfoFragment, private val info: PersonInfoBean, private val isShowPingbiTipStr: Boolean) : View.OnClickListener {
    override fun onClick(v: View) {
        // Returns early when AppUtil reports a fast click, so repeated taps do not open extra
        // dialogs.
        if (AppUtil.isFastClick()) return
        val dialog = AppTipDialogFragment.newInstance(
                "对方为隐私用户，仅对预留200金币及以上高诚意用户展示个人资料", "",
                R.color.gray_3, true, true,
                "去充值", "取消", R.color.white, R.color.gray_6,
                R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true, 0, 17)
        // Attached before show so the confirm callback is ready once the dialog is visible.
        dialog.mOnDismissListener = PrivacyTipDismissListener(this)
        dialog.show(userInfoFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
