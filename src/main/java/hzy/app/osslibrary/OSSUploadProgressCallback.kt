package hzy.app.osslibrary

/**
 * 上传进度回调，均在主线程调用
 */
interface OSSUploadProgressCallback {
    fun onUploading(current: Int, currentSize: String, totalSize: String)

    /**
     * fileName is the URL the uploaded file is served at, filePath the local file that was sent.
     */
    fun onSuccess(fileName: String, filePath: String)

    fun onFail()
}
