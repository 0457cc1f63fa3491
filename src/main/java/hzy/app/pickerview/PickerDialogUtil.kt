/*
 * Builds the app's picker dialogs and hands back an unshown picker for the caller to show(). Every
 * function here wraps OptionsPickerView or TimePickerView. Nested Area or KindInfoBean lists
 * become lists of their names, and a null level stays null so that its column is hidden.
 */
package hzy.app.pickerview

import android.content.Context
import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView
import java.util.Calendar

/**
 * 选择框：省市区、字符串列表、日期、时间
 */
object PickerDialogUtil {

    /**
     * A null list2 or list3 leaves that level out; the listener then gets 0 for it.
     */
    fun initCityPickView(
        context: Context, option1: Int, option2: Int, option3: Int, list1: List<Area>, list2: List<List<Area>>?,
        list3: List<List<List<Area>>>?, listener: OptionsPickerView.OnOptionsSelectListener, title: String, titleColorRes: Int
    ): OptionsPickerView {
        // Keeps the nesting: list2[i] holds the cities under province i, and list3[i][j] holds the
        // districts under city j of province i.
        val pickerView = OptionsPickerView(
            context, title, titleColorRes, list1.map { it.name },
            list2?.map { cities -> cities.map { it.name } },
            list3?.map { cities -> cities.map { districts -> districts.map { it.name } } },
            option1, option2, option3
        )
        pickerView.setOnOptionsSelectListener(listener)
        return pickerView
    }

    fun initStringPickerView(
        context: Context, option: Int, list: List<String>, listener: OptionsPickerView.OnOptionsSelectListener,
        title: String, titleColorRes: Int
    ): OptionsPickerView {
        // A single column; passing null for both lower levels hides columns two and three.
        val pickerView = OptionsPickerView(context, title, titleColorRes, list, null, null, option, 0, 0)
        pickerView.setOnOptionsSelectListener(listener)
        return pickerView
    }

    /**
     * No title, default title colour (0) and no listener, so confirming only closes the dialog
     * unless the caller sets a listener.
     */
    fun initStringPickerViewMuch(context: Context, option: Int, list: List<KindInfoBean>): OptionsPickerView =
        OptionsPickerView(context, "", 0, list.map { it.name }, null, null, option, 0, 0)

    /**
     * 年月日
     */
    fun initTimePickView(
        context: Context, listener: TimePickerView.OnTimeSelectListener, selected: Calendar, start: Calendar,
        end: Calendar, title: String
    ): TimePickerView = TimePickerView(context, listener, selected, start, end, title, false)

    /**
     * 日期、时、分，不显示年
     */
    fun initTimePickViewWithHourMinuteNoYear(
        context: Context, listener: TimePickerView.OnTimeSelectListener, selected: Calendar, start: Calendar,
        end: Calendar, title: String
    ): TimePickerView = TimePickerView(context, listener, selected, start, end, title, true)
}
