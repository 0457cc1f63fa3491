/*
 * Shows a dialog explaining a denied permission; its positive button opens the system app details
 * screen for this package.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 权限被拒绝后的提示
 */
object PermissionUtil {

    /** 提示 message，"去设置" 打开本应用的设置页 */
    fun showPermissionDialog(activity: Activity, message: String) {
        // Nothing is shown for an activity that is already finishing.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("去设置") { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
                }
                .setNegativeButton("取消", null)
                .show()
    }
}
