/*
 * Handles a tap on a settings screen by opening one of two dialog paths, picked by the activity's
 * current user status. With status 0, it shows a tip dialog with the logout request time and hands
 * its dismissal to ChexiaoDismissListener. Otherwise it starts the two-step
 * ZhuxiaoTipDialogFragment chain driven by LogoutConfirmListener.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toCustomFormat

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

/**
 * 注销点击事件
 */
class LogoutClickListener(
    val activity: SettingActivity,
    private val info: PersonInfoBean
) : View.OnClickListener {

    /**
     * 点击事件
     */
    override fun onClick(v: View) {
        // Taps flagged by AppUtil.isFastClick return before any dialog is built.
        if (AppUtil.isFastClick()) {
            return
        }

        // If userInfo is null, the safe call yields null, the test is false, and the flow goes to
        // the else branch.
        if (activity.userInfo?.status == 0) {//注销审核中
            // The time shown comes from the constructor's info, while the branch test reads
            // activity.userInfo.
            val appTip = AppTipDialogFragment.newInstance(
                "申请注销时间\n\n" + info.logoutTime.toCustomFormat(getSimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")),
                "",
                R.color.gray_3,
                true,
                true,
                "撤销",
                "取消",
                R.color.gray_3,
                R.color.gray_6,
                R.drawable.corner_big_gray_f3,
                R.drawable.corner_big_gray_ec_gradient,
                true,
                0,
                17
            )
            appTip.mOnDismissListener = ChexiaoDismissListener(this)
            appTip.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        } else {
            val dialogFragmentFirst = ZhuxiaoTipDialogFragment.newInstance(0)
            // The listener receives both this handler, for its activity, and this dialog instance.
            dialogFragmentFirst.mOnDismissListener = LogoutConfirmListener(this, dialogFragmentFirst)
            dialogFragmentFirst.show(activity.supportFragmentManager, ZhuxiaoTipDialogFragment::class.java.name)
        }
    }
}
