/*
 * Time-picker callback that writes the chosen date into a TextView, formatted with the supplied
 * SimpleDateFormat; a null date leaves the text unchanged.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.TextView

import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Date

class DateSelectListener(
    private val sdf: SimpleDateFormat,
    private val textView: TextView
) :
    TimePickerView.OnTimeSelectListener {

    override fun onTimeSelect(date: Date?, v: View?) {
        if (date == null) {
            return
        }
        textView.setText(sdf.format(date))
    }

    /**
     * Returns an empty string for every current-time change.
     */
    override fun onCurrentTimeSelect(date: Date?): String {
        return ""
    }
}
