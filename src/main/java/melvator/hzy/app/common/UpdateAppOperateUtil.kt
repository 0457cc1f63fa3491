/*
 * Runs the in-app upgrade flow from MainActivity. checkAndroidO compares the server version with
 * the installed one, then either sends the user to the unknown-sources settings page or offers the
 * update. Both paths go through showDialog, whose dialog cancellability depends on the force flag.
 * download queues the APK with the system DownloadManager, and a one-shot receiver on the
 * application context opens the installer when that download completes.
 */
package melvator.hzy.app.common

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings

import androidx.core.content.pm.PackageInfoCompat

import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.showToast

import melvator.hzy.app.MainActivity
import melvator.hzy.app.R

/**
 * 版本升级：提示、下载并安装新版本
 */
object UpdateAppOperateUtil {

    /** 安装未知应用权限设置页的请求码，MainActivity 收到结果后重新检查升级 */
    const val REQUEST_CODE_INSTALL_PERMISSION = 10012

    private const val APK_TYPE = "application/vnd.android.package-archive"

    /**
     * 服务端版本比本机新时提示升级；Android 8.0 起先要允许本应用安装未知应用，没有则去设置页打开
     */
    fun checkAndroidO(mContext: MainActivity, info: UpgradeInfoBean) {
        val packageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
        // Nothing happens unless the server versionCode is strictly greater than the installed
        // long version code and a URL is present; equal versions return here.
        if (info.versionCode <= PackageInfoCompat.getLongVersionCode(packageInfo) || info.url.isEmpty()) {
            return
        }
        val isForce = info.isForce == 1
        // From Android 8.0 the app needs permission to install unknown apps. Without it, the
        // dialog leads to settings and no download starts. The result returns to MainActivity
        // under REQUEST_CODE_INSTALL_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mContext.packageManager.canRequestPackageInstalls()) {
            showDialog(mContext, "安装新版本需要允许本应用安装未知应用", info, isForce, "去设置") {
                mContext.startActivityForResult(
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mContext.packageName)),
                    REQUEST_CODE_INSTALL_PERMISSION
                )
            }
            return
        }
        showDialog(mContext, info.content, info, isForce, "立即更新") { download(mContext, info) }
    }

    private fun showDialog(mContext: MainActivity, content: String, info: UpgradeInfoBean, isForce: Boolean, confirmStr: String, confirm: () -> Unit) {
        // A forced update (isForce == 1) makes the dialog non-cancellable and hides the cancel
        // button; otherwise it can be dismissed.
        val fragment = AppTipDialogFragment.newInstance(
            content, "发现新版本 ${info.versionName}", isCancel = !isForce,
            confirmStr = confirmStr, cancelString = "以后再说", isHideCancel = isForce
        )
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                confirm()
            }
        }
        fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 系统下载器下载安装包，下载完成后打开安装界面
     */
    private fun download(mContext: MainActivity, info: UpgradeInfoBean) {
        val appContext = mContext.applicationContext
        val downloadManager = appContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The file name carries the version, so versionCode 25 downloads to melvator_25.apk in the
        // app's external Downloads directory.
        val request = DownloadManager.Request(Uri.parse(info.url))
            .setTitle(mContext.getString(R.string.app_name) + " " + info.versionName)
            .setMimeType(APK_TYPE)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, "melvator_${info.versionCode}.apk")
        val downloadId = downloadManager.enqueue(request)
        // The receiver is registered on the application context, so it is not tied to the
        // activity's lifetime.
        appContext.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // DOWNLOAD_COMPLETE is broadcast for every finished download, so other ids are
                // ignored. The receiver unregisters itself only once its own id arrives.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return
                }
                context.unregisterReceiver(this)
                // A null URI returns without opening the installer.
                val apkUri = downloadManager.getUriForDownloadedFile(downloadId) ?: return
                // NEW_TASK is needed because the activity is started from a receiver context
                // rather than an activity. The read grant lets the installer open the downloaded
                // file's URI.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(apkUri, APK_TYPE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            }
        }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        showToast(mContext, "正在下载新版本")
    }
}
