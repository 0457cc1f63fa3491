/*
 * Helpers for picking a value. One preloads province, city and district data on a background
 * executor. The other opens a single-column picker over a KindInfoBean list and writes the choice
 * back into a TextView and into the option bean.
 */
package melvator.hzy.app.common

import android.widget.TextView

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj

import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

/**
 * 类别选择：单列选择框，以及省市区数据
 */
class KindData {

    /**
     * 在子线程加载省市区数据，选择地区时不用再等
     */
    fun initAddressDataHasCurrent(mContext: BaseActivity) {
        ExecutorObj.newExecutorService().execute {
            OptionData.getAreaList(mContext)
        }
    }

    /**
     * 弹出 list 的单列选择框：选中项的名称写入 textView，位置写入 option.option
     * @param isOptionFromText 为 true 时选择框停在与 textView 当前文字同名的一项，否则停在 option.option
     */
    fun changeKindData(
        mContext: BaseActivity, textView: TextView, list: ArrayList<KindInfoBean>, option: KindInfoBean,
        title: String, titleColor: Int, isOptionFromText: Boolean
    ) {
        // An empty list returns here, which also keeps coerceIn below from receiving an upper
        // bound of -1.
        if (list.isEmpty()) {
            return
        }
        AppUtil.hideInput(mContext)
        val textIndex = list.indexOfFirst { it.name == textView.text.toString() }
        // The starting row is the item whose name equals the TextView text, when isOptionFromText
        // is set and such an item exists; otherwise it is option.option. coerceIn clamps
        // out-of-range values, so -1 opens at row 0, and 9 on a 5-item list opens at row 4.
        val current = if (isOptionFromText && textIndex >= 0) textIndex else option.option
        PickerDialogUtil.initStringPickerView(mContext, current.coerceIn(0, list.size - 1), list.map { it.name },
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, option4: Int, v: android.view.View?) {
                    option.option = options1
                    textView.text = list[options1].name
                }
            }, title, titleColor).show()
    }
}
