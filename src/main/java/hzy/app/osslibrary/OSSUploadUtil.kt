/*
 * Sends one local file to an Alibaba Cloud OSS bucket as an anonymous PUT with a new client for
 * each call. The endpoint and bucket come from settings or built-in defaults. The object key is
 * the given folder, a random UUID and the file's extension. Progress, success and failure come
 * back from the SDK's worker threads and are passed to the callback through runOnUiThread. On
 * success the callback gets the path-style URL of the object.
 */
package hzy.app.osslibrary

import android.app.Activity
import android.text.format.Formatter
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import hzy.app.networklibrary.util.sharedPreferences
import java.io.File
import java.util.UUID

/**
 * 阿里云OSS上传。endpoint 和 bucket 是设置项（SharedPreferences "ossEndpoint"、"ossBucket"），
 * 以路径方式 PUT endpoint/bucket/objectKey 上传，文件即在该地址可取。
 */
object OSSUploadUtil {

    /**
     * Uploads localPath under the folder objectName with a new unique name. Every callback runs on
     * the main thread.
     */
    fun uploadOss(activity: Activity, localPath: String, objectName: String, callback: OSSUploadProgressCallback) {
        val endpoint = activity.sharedPreferences().getString("ossEndpoint", null) ?: "http://127.0.0.1:8710"
        val bucket = activity.sharedPreferences().getString("ossBucket", null) ?: "melvator"
        val conf = ClientConfiguration()
        // Path-style access puts the bucket in the URL path (endpoint/bucket/key) instead of the
        // host name, which is the form onSuccess rebuilds below.
        conf.isPathStyleAccessEnable = true
        // The client needs a credential provider; the request below goes unsigned, so it holds no key.
        val client = OSSClient(activity.applicationContext, endpoint, OSSStsTokenCredentialProvider("", "", ""), conf)
        val extension = File(localPath).extension
        // For example, objectName "avatar" and "/sdcard/a.jpg" give "avatar/<uuid>.jpg". A file
        // with no extension gets no trailing dot.
        val objectKey = objectName + "/" + UUID.randomUUID() + (if (extension.isEmpty()) "" else ".$extension")
        val request = PutObjectRequest(bucket, objectKey, localPath)
        // The bucket takes anonymous writes.
        request.setIsAuthorizationRequired(false)
        request.setProgressCallback { _, currentSize, totalSize ->
            val percent = if (totalSize > 0) (currentSize * 100 / totalSize).toInt() else 0
            activity.runOnUiThread {
                callback.onUploading(percent, Formatter.formatFileSize(activity, currentSize), Formatter.formatFileSize(activity, totalSize))
            }
        }
        client.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                activity.runOnUiThread { callback.onSuccess("$endpoint/$bucket/$objectKey", localPath) }
            }

            // Both exception kinds are dropped; the callback only learns that the upload failed.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                activity.runOnUiThread { callback.onFail() }
            }
        })
    }
}
