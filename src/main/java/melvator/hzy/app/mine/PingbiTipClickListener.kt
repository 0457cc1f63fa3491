/*
 * On click, shows a privacy-user tip dialog offering a top-up, and ignores rapid repeat clicks.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

/** 对方为隐私用户时的资料查看提示弹窗 */
class PingbiTipClickListener(val userInfoFragment: UserInfoFragment, private val info: PersonInfoBean, private val isShowPingbiTipStr: Boolean) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Rapid repeat clicks return here, so a double tap opens only one dialog.
        if (AppUtil.isFastClick()) return
        val fragment = AppTipDialogFragment.newInstance("对方为隐私用户，仅对预留200金币及以上高诚意用户展示个人资料", "",
            R.color.gray_3, true, true, "去充值", "取消",
            R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true, 0, 17)
        // The dismiss listener receives this instance, which keeps it able to reach
        // userInfoFragment.
        fragment.mOnDismissListener = PingbiTipDismissListener(this)
        // The dialog is shown through the host activity's fragment manager, tagged with the dialog
        // class name.
        fragment.show(userInfoFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
