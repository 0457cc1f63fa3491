/*
 * Extension functions that render millisecond timestamps as Chinese display text. The relative
 * forms measure the gap from the current clock and pick the first matching bucket, from minutes to
 * hours to days, before falling back to a formatted date. The calendar forms compare formatted
 * year or day strings in the default time zone. Every format call builds a new SimpleDateFormat
 * with the China locale. The JvmName-suffixed top-level functions give Java callers the same
 * results.
 */
package hzy.app.networklibrary.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// 时间显示，入参均为毫秒时间戳

private const val MINUTE = 60_000L
private const val HOUR = 60 * MINUTE
/**
 * DAY is a fixed 24 hours, so relative day counts ignore calendar boundaries: a time 23 hours ago
 * shows hours even if it was yesterday.
 */
private const val DAY = 24 * HOUR

/**
 * A new instance per call avoids sharing a SimpleDateFormat, which is not thread-safe.
 */
fun getSimpleDateFormat(pattern: String) = SimpleDateFormat(pattern, Locale.CHINA)

private fun Long.format(pattern: String): String = getSimpleDateFormat(pattern).format(Date(this))

/**
 * Years are compared as formatted strings, so the boundary is the calendar year in the default
 * time zone.
 */
private fun Long.isSameYear(): Boolean = format("yyyy") == System.currentTimeMillis().format("yyyy")

/** 是否是 days 天前的那一天，0 为今天 */
private fun Long.isDaysAgo(days: Int): Boolean = format("yyyyMMdd") == (System.currentTimeMillis() - days * DAY).format("yyyyMMdd")

/** 按给定格式显示 */
fun Long.toCustomFormat(sdf: SimpleDateFormat): String = sdf.format(Date(this))

/** 评论时间：刚刚、N分钟前、N小时前，今年内 "MM-dd"，更早 "yyyy-MM-dd" */
fun Long.toSumTime(): String {
    // A future timestamp gives a negative diff and falls into the first bucket.
    val diff = System.currentTimeMillis() - this
    return when {
        diff < MINUTE -> "刚刚"
        // Example: a diff of 150000 ms is 2 whole minutes, giving 2分钟前.
        diff < HOUR -> "${diff / MINUTE}分钟前"
        diff < DAY -> "${diff / HOUR}小时前"
        isSameYear() -> format("MM-dd")
        else -> format("yyyy-MM-dd")
    }
}

/** 通知时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年内 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm" */
fun Long.toSumTime2(): String = when {
    // Today is checked first, so a timestamp from today never gets the yesterday label.
    isDaysAgo(0) -> format("HH:mm")
    isDaysAgo(1) -> "昨天 " + format("HH:mm")
    isSameYear() -> format("MM-dd HH:mm")
    else -> format("yyyy-MM-dd HH:mm")
}

/** 离线、消息时间：刚刚、N分钟前、N小时前、N天前（30天内），更早 "yyyy-MM-dd" */
fun Long.toSumTimeRange(): String {
    val diff = System.currentTimeMillis() - this
    return when {
        diff < MINUTE -> "刚刚"
        diff < HOUR -> "${diff / MINUTE}分钟前"
        diff < DAY -> "${diff / HOUR}小时前"
        // Example: a diff of 29 days gives 29天前; 45 days is past 30 * DAY, so the date is shown.
        diff < 30 * DAY -> "${diff / DAY}天前"
        else -> format("yyyy-MM-dd")
    }
}

/**
 * Without this JvmName the function would have the same JVM signature as the extension, a static
 * method taking one long, and would clash.
 */
@JvmName("toSumTimeRangeOf")
fun toSumTimeRange(time: Long): String = time.toSumTimeRange()

/** 上次登录：一小时内、N小时前、N天前（30天内），更早 "yyyy-MM-dd" */
fun Long.toSumTimeRangeHour(): String {
    val diff = System.currentTimeMillis() - this
    return when {
        // Anything under one hour, including a future timestamp, shows the fixed label.
        diff < HOUR -> "一小时内"
        diff < DAY -> "${diff / HOUR}小时前"
        diff < 30 * DAY -> "${diff / DAY}天前"
        else -> format("yyyy-MM-dd")
    }
}

/** 星期，例："周一" */
fun toWeek(time: Long): String =
    arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")[Calendar.getInstance().apply { timeInMillis = time }.get(Calendar.DAY_OF_WEEK) - 1]

/** 约见时间：今年内 "M月d日 周X HH:mm"，其他年份带年；0 表示未设置，显示空 */
fun Long.toYaoyueTime(): String {
    // Zero or negative means unset and gives an empty string.
    if (this <= 0) return ""
    // toWeek reads Calendar.DAY_OF_WEEK, which counts Sunday as 1, so subtracting 1 indexes the
    // array from 周日.
    return format(if (isSameYear()) "M月d日 " else "yyyy年M月d日 ") + toWeek(this) + format(" HH:mm")
}

/** 钱包明细时间 "yyyy-MM-dd HH:mm" */
fun Long.toYearMonthDayQianbao(): String = format("yyyy-MM-dd HH:mm")

/**
 * Renamed for the JVM for the same reason as toSumTimeRangeOf, to avoid the extension's identical
 * static signature.
 */
@JvmName("toYearMonthDayQianbaoOf")
fun toYearMonthDayQianbao(time: Long): String = time.toYearMonthDayQianbao()

/** 日期 "yyyy-MM-dd" */
fun Long.toYearMonthDayVip(): String = format("yyyy-MM-dd")
