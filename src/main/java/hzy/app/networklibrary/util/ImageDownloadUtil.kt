/*
 * Saves bitmaps as JPEG files in the app's external pictures folder and asks the media scanner to
 * index them. The URL form loads the bitmap with Glide and writes it on the shared ExecutorObj
 * pool. It then shows a toast on the UI thread. A failed load shows the failure toast directly.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Environment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import hzy.app.networklibrary.base.BaseActivity
import java.io.File
import java.io.FileOutputStream

/**
 * 保存图片到相册
 */
object ImageDownloadUtil {

    /**
     * 在调用线程里把图片存成 JPEG 并通知相册
     * @return 文件路径，失败为 null
     */
    fun saveImageToGallery(context: Context, bitmap: Bitmap?): String? {
        if (bitmap == null) return null
        return try {
            // Falls back to internal storage when external storage is unavailable.
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
            dir.mkdirs()
            val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            // The scan runs asynchronously with no completion callback, so the path is returned at
            // once.
            MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf("image/jpeg"), null)
            file.path
        } catch (e: Exception) {
            // Any failure, including a write or compression error, is logged and reported as null.
            e.printStackTrace()
            null
        }
    }

    /** 下载网址的图片保存到相册，完成后提示 */
    fun saveImageToGallery(context: BaseActivity, url: String?) {
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Glide delivers the bitmap on the main thread, so compression and file IO are
                // moved onto the pool.
                ExecutorObj.newExecutorService().execute {
                    val path = saveImageToGallery(context, resource)
                    // A null or empty path from the bitmap overload means the save failed.
                    context.runOnUiThread { context.showToast(if (path.isNullOrEmpty()) "保存失败" else "保存成功") }
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                context.showToast("保存失败")
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
