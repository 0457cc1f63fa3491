/*
 * Turns millisecond durations into zero-padded clock strings; the video form falls back to the
 * countdown form once the duration reaches one hour.
 */
package hzy.app.networklibrary.util

import java.util.Locale

/**
 * 时长格式化
 */
object FormatTimeUtil {

    /**
     * 倒计时：毫秒转 "HH:mm:ss"，小时不按天折算。例：90000 得 "00:01:30"，0 得 "00:00:00"
     */
    fun formatTimeMsToHmsEn(ms: Long): String {
        val seconds = ms / 1000
        // Each field is padded to two digits, but hours are not folded into days, so 90000000 ms
        // gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /**
     * 视频时长：不足一小时为 "mm:ss"，否则 "HH:mm:ss"。例：125000 得 "02:05"
     */
    fun formatTimeMsToHmsmEn(ms: Long): String {
        val seconds = ms / 1000
        return if (seconds < 3600) String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        else formatTimeMsToHmsEn(ms)
    }

    /** 毫秒数折合的整小时数 */
    fun getHoursByMs(ms: Long): Int = (ms / 3600_000L).toInt()
}
