/*
 * Writes the date picked in a TimePickerView into the given TextView, formatted by the supplied
 * SimpleDateFormat.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.TextView

import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 时间选择监听器
 */
class TimePickerListener(private val sdf: SimpleDateFormat, private val textView: TextView) : TimePickerView.OnTimeSelectListener {

    override fun onTimeSelect(date: Date?, v: View?) {
        // A null selection leaves the text unchanged.
        if (date == null) {
            return
        }
        textView.text = sdf.format(date)
    }

    override fun onCurrentTimeSelect(date: Date?): String? {
        return ""
    }
}
