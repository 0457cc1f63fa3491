/*
 * Drives PickerDialogUtil dialogs by turning their NumberPicker columns and pressing confirm. It
 * checks the cascading province, city and district picker, and a date picker that adjusts days to
 * the month and clamps to its end date. It also checks a month-day-hour-minute picker whose
 * preview text comes from the listener. `turn` and `confirm` always act on the latest dialog
 * shown, so each picker must be shown before it is turned.
 */
package hzy.app.pickerview

import android.app.Activity
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import hyz.app.gaodemaplibrary.OptionData
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView
import melvator.hzy.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PickerDialogUtilTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Turns a column as a user would, so that its change listener runs. */
    private fun turn(id: Int, value: Int) {
        val column = ShadowDialog.getLatestDialog().findViewById<NumberPicker>(id)
        val old = column.value
        column.value = value
        // Setting value in code does not notify the change listener, so the listener is called
        // through the shadow, as a user's turn would do.
        shadowOf(column).onValueChangeListener?.onValueChange(column, old, value)
    }

    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.picker_confirm).performClick()

    @Test
    fun cityPickerReportsChosenAreaAfterCascade() {
        // Loads the area lists into OptionData before the picker reads them.
        OptionData.getAreaList(activity)
        var chosen = listOf<Int>()
        PickerDialogUtil.initCityPickView(
            activity, 0, 0, 0, OptionData.areaList1, OptionData.areaList2, OptionData.areaList3,
            OptionsPickerView.OnOptionsSelectListener { o1, o2, o3, _, _ -> chosen = listOf(o1, o2, o3) }, "选择城市", R.color.picker_text
        ).show()
        // The province is found by name, so the test does not depend on the list's order.
        val province = OptionData.areaList1.indexOfFirst { it.name == "广东省" }
        turn(R.id.picker_column1, province)
        // Turning the province refills the city column; index 1 there is the city checked below,
        // and district index 2 is the one checked after confirm.
        turn(R.id.picker_column2, 1)
        turn(R.id.picker_column3, 2)
        val cities = ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.picker_column2)
        assertEquals("深圳市", cities.displayedValues[cities.value])

        confirm()
        assertEquals(listOf(province, 1, 2), chosen)
        assertEquals("南山区", OptionData.areaList3[chosen[0]][chosen[1]][chosen[2]].name)
    }

    @Test
    fun timePickersReportChosenDateWithinRange() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        var chosen = ""
        val listener = object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                chosen = format.format(date!!)
            }

            override fun onCurrentTimeSelect(date: Date?): String = "预览 " + format.format(date!!)
        }
        // Unlike the helper in the time-format tests, the month here is 0-based, so calendar(1990,
        // 4, 31, 0) is 31 May 1990.
        fun calendar(year: Int, month: Int, day: Int, hour: Int) = Calendar.getInstance().apply { set(year, month, day, hour, 0) }

        // The birthday picker's range ends on 20 June 2005.
        val birthdayEnd = calendar(2005, 5, 20, 0)
        PickerDialogUtil.initTimePickView(activity, listener, calendar(1990, 4, 31, 0), calendar(1900, 0, 1, 0), birthdayEnd, "选择生日").show()
        turn(R.id.picker_column2, 1) // from 31 May to February, which has 28 days in 1990
        confirm()
        assertEquals("1990-02-28", chosen.substring(0, 10))
        PickerDialogUtil.initTimePickView(activity, listener, calendar(1990, 5, 15, 0), calendar(1900, 0, 1, 0), birthdayEnd, "选择生日").show()
        turn(R.id.picker_column1, 105) // 2005-06-15, then December is past the end
        turn(R.id.picker_column2, 11)
        confirm()
        // Year index 105 from 1900 gives 2005-06-15; December lies beyond the 2005-06-20 end, so
        // the chosen date is clamped to the end date.
        assertEquals("2005-06-20", chosen.substring(0, 10))

        // The range runs from 30 December 2024 10:00 to 28 February 2025 10:00, and the first
        // column lists days from the start: index 0 is 30 Dec, 1 is 31 Dec, 2 is 1 Jan, and 3 is 2
        // Jan.
        PickerDialogUtil.initTimePickViewWithHourMinuteNoYear(activity, listener, calendar(2024, 11, 30, 10), calendar(2024, 11, 30, 10), calendar(2025, 1, 28, 10), "选择约见时间").show()
        turn(R.id.picker_column1, 3)
        turn(R.id.picker_column2, 9)
        turn(R.id.picker_column3, 30)
        // The preview shows what onCurrentTimeSelect returns for the current columns: 2 January,
        // hour 9, minute 30.
        assertEquals("预览 2025-01-02 09:30", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.picker_preview).text.toString())
        confirm()
        assertEquals("2025-01-02 09:30", chosen)
    }
}
