/*
 * Date and time picker working in one of two modes. In year mode the columns are year, month and
 * day. In the other mode the columns are each day from start to end, then hour and minute. The
 * constructor clamps the starting date into start..end, fills the columns and wires one change
 * listener to all three. That listener refills the day column in year mode and updates the
 * preview. getDate turns the column values back into a clamped date for the preview and for
 * confirm.
 */
package hzy.app.pickerview.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择框：年/月/日，或者日期/时/分（不显示年）
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);

        /**
         * Text shown above the columns for the date they show now; empty hides it.
         */
        default String onCurrentTimeSelect(Date date) {
            // The default shows no preview text.
            return "";
        }
    }

    private final OnTimeSelectListener listener;
    /**
     * A copy of the starting date clamped into start..end. In year mode its time of day is carried
     * into every reported date.
     */
    private final Calendar selected;
    private final Calendar start;
    private final Calendar end;
    private final boolean dayHourMinute;
    /**
     * In day mode this holds one midnight Calendar for each row of the first column, in the same
     * order.
     */
    private final List<Calendar> days = new ArrayList<>();

    /**
     * The columns are year, month and day, or with dayHourMinute a day between start and end, hour
     * and minute. A date outside start..end is reported as the nearest end of that range.
     */
    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar selected, Calendar start,
                          Calendar end, String title, boolean dayHourMinute) {
        super(context, title, 0);
        this.listener = listener;
        this.start = start;
        this.end = end;
        this.dayHourMinute = dayHourMinute;
        this.selected = Calendar.getInstance();
        // Copies the value so the caller's Calendar is never changed.
        this.selected.setTime(clamp(selected));
        if (dayHourMinute) {
            Calendar day = (Calendar) start.clone();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            List<String> labels = new ArrayList<>();
            int index = 0;
            // Includes the end's own day. For example, start Mar 30 15:00 and end Apr 1 10:00 give
            // 3月30日, 3月31日 and 4月1日, because Apr 1 00:00 is not after the end.
            while (!day.after(end)) {
                // The row whose year and day of year match the selected date becomes the starting
                // row. When none matches, the first row stays selected.
                if (day.get(Calendar.YEAR) == this.selected.get(Calendar.YEAR)
                        && day.get(Calendar.DAY_OF_YEAR) == this.selected.get(Calendar.DAY_OF_YEAR)) {
                    index = days.size();
                }
                days.add((Calendar) day.clone());
                labels.add((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日");
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            setValues(columns[0], labels, index);
            setValues(columns[1], labels(0, 23, "%02d时"), this.selected.get(Calendar.HOUR_OF_DAY));
            setValues(columns[2], labels(0, 59, "%02d分"), this.selected.get(Calendar.MINUTE));
        } else {
            int firstYear = start.get(Calendar.YEAR);
            // The year column's index is the offset from start's year. For example, start year
            // 2020 with selected year 2023 gives index 3.
            setValues(columns[0], labels(firstYear, end.get(Calendar.YEAR), "%d年"), this.selected.get(Calendar.YEAR) - firstYear);
            // Calendar months run from 0, which lines up with the index of the 1月..12月 labels.
            setValues(columns[1], labels(1, 12, "%d月"), this.selected.get(Calendar.MONTH));
            // Day-of-month runs from 1 but the column index from 0, hence the minus one.
            fillDays(this.selected.get(Calendar.DAY_OF_MONTH) - 1);
        }
        NumberPicker.OnValueChangeListener changeListener = (picker, oldVal, newVal) -> {
            if (!dayHourMinute && picker != columns[2]) {
                // A new year or month can change the month's length. The day index is kept and
                // then clamped, so 31日 becomes 28日 on moving to February 2023.
                fillDays(columns[2].getValue());
            }
            showPreview();
        };
        for (NumberPicker column : columns) {
            column.setOnValueChangedListener(changeListener);
        }
        showPreview();
    }

    /**
     * Inclusive on both ends. For example, labels(0, 23, "%02d时") gives 24 labels, 00时 to 23时.
     */
    private static List<String> labels(int from, int to, String format) {
        List<String> labels = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            labels.add(String.format(format, i));
        }
        return labels;
    }

    private void fillDays(int dayIndex) {
        Calendar month = (Calendar) selected.clone();
        // Sets day 1 before changing year and month so that a day such as the 31st cannot roll the
        // month forward.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.YEAR, start.get(Calendar.YEAR) + columns[0].getValue());
        month.set(Calendar.MONTH, columns[1].getValue());
        // getActualMaximum gives that month's length, including 29 for a leap-year February.
        setValues(columns[2], labels(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), "%d日"), dayIndex);
    }

    private Date clamp(Calendar calendar) {
        if (calendar.before(start)) {
            return start.getTime();
        }
        // A date before start becomes start's time, and one after end becomes end's time; anything
        // else is unchanged.
        return calendar.after(end) ? end.getTime() : calendar.getTime();
    }

    private Date getDate() {
        Calendar date;
        if (dayHourMinute) {
            // Starts from the day's midnight copy, so seconds and milliseconds are 0 and only hour
            // and minute are set.
            date = (Calendar) days.get(columns[0].getValue()).clone();
            date.set(Calendar.HOUR_OF_DAY, columns[1].getValue());
            date.set(Calendar.MINUTE, columns[2].getValue());
        } else {
            date = (Calendar) selected.clone();
            // Day 1 first, for the same roll-over reason as in fillDays.
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(Calendar.YEAR, start.get(Calendar.YEAR) + columns[0].getValue());
            date.set(Calendar.MONTH, columns[1].getValue());
            date.set(Calendar.DAY_OF_MONTH, columns[2].getValue() + 1);
        }
        // The columns can name a moment outside the range. For example, a June 20 pick with an end
        // of June 10 reports June 10 at the end's time.
        return clamp(date);
    }

    private void showPreview() {
        String text = listener.onCurrentTimeSelect(getDate());
        preview.setText(text);
        // A null or empty text hides the preview line.
        preview.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    void onConfirm(View v) {
        listener.onTimeSelect(getDate(), v);
    }
}
