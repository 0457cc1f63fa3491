/*
 * Checks the time extension functions on millisecond Longs. These cover relative times ("just
 * now", minutes, hours, days, then a date), notice times with today and yesterday, custom date
 * patterns, weekday names, and countdown strings built from milliseconds. Expectations are
 * computed against the moment the test instance is created.
 */
package hzy.app.networklibrary.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class TimeFormatTest {

    /**
     * Captured once per instance, so the relative offsets below are measured from a fixed point.
     */
    private val now = System.currentTimeMillis()
    private val minute = 60_000L
    private val hour = 60 * minute
    private val day = 24 * hour

    /**
     * The month argument is 1-based and is converted to Calendar's 0-based month. Seconds are
     * zeroed, but the milliseconds of the current time are left in.
     */
    private fun time(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long =
            Calendar.getInstance().apply { set(year, month - 1, day, hour, minute, 0) }.timeInMillis

    @Test
    fun relativeTimesStepFromMinutesToDates() {
        assertEquals("刚刚", now.toSumTimeRange())
        assertEquals("5分钟前", toSumTimeRange(now - 5 * minute))
        assertEquals("3小时前", (now - 3 * hour).toSumTimeRange())
        assertEquals("2天前", (now - 2 * day).toSumTimeRange())
        // Times far enough in the past fall back to a yyyy-MM-dd date.
        assertEquals("2020-01-02", time(2020, 1, 2, 8, 0).toSumTimeRange())

        assertEquals("3小时前", (now - 3 * hour).toSumTime())
        assertEquals("2020-01-02", time(2020, 1, 2, 8, 0).toSumTime())

        // This variant does not count minutes: anything under an hour is shown as a single
        // within-an-hour text.
        assertEquals("一小时内", (now - 10 * minute).toSumTimeRangeHour())
        assertEquals("2天前", (now - 2 * day).toSumTimeRangeHour())
    }

    @Test
    fun noticeTimeNamesTodayAndYesterday() {
        assertEquals(getSimpleDateFormat("HH:mm").format(now), now.toSumTime2())
        // A time on the previous day shows a yesterday prefix in front of HH:mm, while older times
        // show the full date and time.
        assertEquals("昨天 " + getSimpleDateFormat("HH:mm").format(now - day), (now - day).toSumTime2())
        assertEquals("2020-01-02 08:05", time(2020, 1, 2, 8, 5).toSumTime2())
    }

    @Test
    fun datesFollowTheGivenPattern() {
        val t = time(2021, 10, 20, 8, 5)
        assertEquals("2021.10.20", t.toCustomFormat(getSimpleDateFormat("yyyy.MM.dd")))
        assertEquals("2021年10月20日", t.toCustomFormat(getSimpleDateFormat("yyyy年M月d日")))
        assertEquals("2021-10-20 08:05", toYearMonthDayQianbao(t))
        assertEquals("2021-10-20", t.toYearMonthDayVip())
        // 20 October 2021 is a Wednesday.
        assertEquals("周三", toWeek(t))
        assertEquals("2021年10月20日 周三 08:05", t.toYaoyueTime())
        // Zero gives an empty string instead of a 1970 date.
        assertEquals("", 0L.toYaoyueTime())
    }

    @Test
    fun countdownsShowHoursMinutesSeconds() {
        // 分佣加成剩余 90 秒，传入 90000 毫秒
        assertEquals("00:01:30", FormatTimeUtil.formatTimeMsToHmsEn(90_000L))
        assertEquals("00:00:00", FormatTimeUtil.formatTimeMsToHmsEn(0))
        // Hours do not wrap at 24, so one day shows as 24:00:00.
        assertEquals("24:00:00", FormatTimeUtil.formatTimeMsToHmsEn(day))
        // Under an hour only mm:ss is shown (125 s gives 02:05); one hour or more switches to
        // HH:mm:ss.
        assertEquals("02:05", FormatTimeUtil.formatTimeMsToHmsmEn(125_000L))
        assertEquals("01:00:00", FormatTimeUtil.formatTimeMsToHmsmEn(hour))
        // Whole hours only: two days and 59 minutes gives 48.
        assertEquals(48, FormatTimeUtil.getHoursByMs(2 * day + 59 * minute))
    }
}
