/*
 * Handles taps on the fabuType 1 option of FabuActivity, which lets the user pick a meeting place.
 * An unselected layout becomes the only selected one of the three, sets fabuType to 1 and wipes
 * the other two sections' content. An already selected layout requests coarse and fine location
 * permission through StringUtil. It opens SelectAddressListDialogFragment only from the grant
 * callback, and any denial shows a dialog pointing to the app's permission settings. No result is
 * written back here.
 */
package melvator.hzy.app.publish

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil

import melvator.hzy.app.R

class YuejianDidianClickListener(private val activity: FabuActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // The selection flag comes from the layout, so the first tap selects it and a later tap
        // asks for location.
        val layout = activity.findViewById<LinearLayout>(R.id.fabu_yuejian_layout)
        if (layout.isSelected) { // 选中 → 申请定位权限后弹出 选择地址 对话框
            // A rapid repeat tap returns before any permission request starts.
            if (AppUtil.isFastClick()) {
                return
            }

            // mContext is cast to Activity, so it must actually be one or this throws.
            StringUtil.requestPermissions(activity.mContext as Activity, object : BasePermission {
                override fun grantPermission(name: String) {
                    // The dialog argument is the context's hashCode as a string, for example
                    // "123456".
                    val mAddListDialogFragment = SelectAddressListDialogFragment.newInstance(activity.mContext.hashCode().toString())
                    mAddListDialogFragment.show(activity.supportFragmentManager, SelectAddressListDialogFragment::class.java.name)
                }

                // Both denial callbacks show the same message, whether or not the system will ask
                // again.
                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(activity.mContext as Activity, "需要访问 定位权限, 请到 应用信息 -> 权限 中设置！")
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(activity.mContext as Activity, "需要访问 定位权限, 请到 应用信息 -> 权限 中设置！")
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

        } else { // 未选中 → ①刷新界面 ②设置发布类型
            // ①刷新界面
            val mLiaotianLayout = activity.findViewById<LinearLayout>(R.id.fabu_liaotian_layout)
            mLiaotianLayout.isSelected = false
            val mYuejianLayout = activity.findViewById<LinearLayout>(R.id.fabu_yuejian_layout)
            // Only this layout ends up selected.
            mYuejianLayout.isSelected = true
            val mBenxianLayout = activity.findViewById<LinearLayout>(R.id.fabu_benxian_layout)
            mBenxianLayout.isSelected = false

            // ②设置发布类型
            activity.fabuType = 1

            // ③清除 聊天 & 返现 界面的操作内容
            activity.clearLiaotianContent()
            // The address state of this option is not reset here.
            activity.clearBenxianContent()
        }
    }
}
