/*
 * Writes info-level log lines only while DEBUG is true; the tag is a string, or the simple class
 * name of any other object.
 */
package hzy.app.networklibrary.util

import android.util.Log

/**
 * 日志工具，只在调试开关打开时输出
 */
object LogUtil {

    /** 调试开关，默认关闭；测试和本地启动时打开 */
    var DEBUG = false

    /**
     * @param tag 日志标签：字符串，或调用者本身（取其类名）
     */
    fun show(msg: String?, tag: Any? = "LogUtil") {
        if (!DEBUG) return
        // A null tag falls back to "LogUtil", and a null message logs as empty.
        Log.i(if (tag is String) tag else tag?.javaClass?.simpleName ?: "LogUtil", msg ?: "")
    }
}
