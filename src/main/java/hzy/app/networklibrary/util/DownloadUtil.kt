/*
 * Downloads a url on a background executor into the app's external Movies folder, or its internal
 * files folder when that is unavailable. It then asks the media scanner to index the file and
 * reports back on the UI thread. Hiding the loading dialog, the failure toast and the listener
 * call all run in one runOnUiThread block.
 */
package hzy.app.networklibrary.util

import android.media.MediaScannerConnection
import android.os.Environment
import hzy.app.networklibrary.base.BaseActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * 下载视频到相册目录
 */
object DownloadUtil {

    /**
     * 在后台下载 url，完成后在主线程回调 listener.downloadInfo(url, 文件路径)，失败时路径为 null
     * @param isShowLoading 下载时显示加载框
     */
    fun downloadVod(activity: BaseActivity, url: String?, isShowLoading: Boolean, listener: DownloadListener) {
        if (isShowLoading) activity.showDialogLoading(true)
        ExecutorObj.newExecutorService().execute {
            val path = try {
                val dir = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: activity.filesDir
                dir.mkdirs()
                // The file name is the last path segment without its query, so ".../a/b.mp4?x=1"
                // gives "b.mp4". An empty result falls back to the current time in ms plus ".mp4".
                // An existing file with the same name is overwritten.
                val name = url?.substringAfterLast('/')?.substringBefore('?')?.ifEmpty { null } ?: "${System.currentTimeMillis()}.mp4"
                val file = File(dir, name)
                // A null url becomes "", which Request.Builder rejects, so it also ends on the
                // failure path.
                OkHttpClient().newCall(Request.Builder().url(url ?: "").build()).execute().use { response ->
                    val body = response.body()
                    // A non-2xx status or a missing body is thrown so it takes the same catch path
                    // as network errors and yields a null path.
                    if (!response.isSuccessful || body == null) throw IllegalStateException("下载失败 ${response.code()}")
                    file.outputStream().use { body.byteStream().copyTo(it) }
                }
                MediaScannerConnection.scanFile(activity, arrayOf(file.path), null, null)
                file.path
            } catch (e: Exception) {
                LogUtil.show("下载失败：$url ${e.message}", "DownloadUtil")
                null
            }
            activity.runOnUiThread {
                if (isShowLoading) activity.showDialogLoading(false)
                if (path == null) activity.showToast("下载失败")
                listener.downloadInfo(url, path)
            }
        }
    }

    interface DownloadListener {
        fun downloadInfo(url: String?, filePath: String?)
    }
}
