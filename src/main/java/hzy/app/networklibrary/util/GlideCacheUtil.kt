/*
 * Reports and clears Glide's image caches through a single shared instance. The size is the
 * recursive byte total of Glide's photo cache directory, formatted as B, KB, MB or GB. Clearing
 * empties the memory cache on the calling thread and the disk cache on a new thread, then posts
 * the callback to the main looper.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File
import java.text.DecimalFormat

/**
 * Glide 图片磁盘缓存
 */
class GlideCacheUtil private constructor() {

    /** 缓存大小，例："0B"、"1.5MB" */
    fun getCacheSize(context: Context): String = formatSize(folderSize(Glide.getPhotoCacheDir(context)))

    /** 清除内存和磁盘中的图片缓存；磁盘缓存只能在后台线程清除，清完后在主线程调用 onCleared */
    fun clearImageAllCache(context: Context, onCleared: () -> Unit) {
        Glide.get(context).clearMemory()
        val handler = Handler(Looper.getMainLooper())
        // clearDiskCache runs on this worker thread, and onCleared is posted back to the main
        // thread so it can touch views.
        val thread = Thread { Glide.get(context).clearDiskCache(); handler.post(onCleared) }
        thread.start()
    }

    private fun folderSize(file: File?): Long = when {
        file == null || !file.exists() -> 0L
        // listFiles returns null on an I/O error, and that directory then counts as zero bytes.
        file.isDirectory -> file.listFiles()?.sumOf { folderSize(it) } ?: 0L
        else -> file.length()
    }

    companion object {
        private val instance = GlideCacheUtil()

        fun getInstance(): GlideCacheUtil = instance

        internal fun formatSize(size: Long): String {
            val df = DecimalFormat("0.##")
            return when {
                // Example: 1536 bytes gives 1.5KB; the "0.##" pattern drops trailing zeros, so
                // 2048 gives 2KB.
                size < 1024 -> "${size}B"
                size < 1024 * 1024 -> df.format(size / 1024.0) + "KB"
                size < 1024 * 1024 * 1024 -> df.format(size / 1024.0 / 1024) + "MB"
                else -> df.format(size / 1024.0 / 1024 / 1024) + "GB"
            }
        }
    }
}
