/*
 * Keeps the ziwojieshao_edit box and its character counter in step after each edit. The counter
 * shows the current length out of 300. The edit's existing size, style and colour spans are then
 * stripped, and AppUtil's two matching rules restyle the text. Only afterTextChanged does any
 * work; the other two callbacks are empty.
 */
package melvator.hzy.app.mine

import android.text.Editable
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

/**
 * 自我介绍文字输入
 */
class ZiwoJieshaoTextWatcher(private val root: View, private val fragment: UpdateInfoFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        LogUtil.show("afterTextChanged正则匹配  ziwojieshao_edit.text：" + root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text)
        // A null Editable or an empty box resets the counter to 0 and skips the styling. This also
        // keeps the !! reads below from meeting a null text.
        if (s == null || root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text.isNullOrEmpty()) {
            root.findViewById<TextViewApp>(R.id.text_num_tip_zwjs).text = "0/300 (50-300字内)"
            return
        }
        // For example, 120 characters typed give "120/300 (50-300字内)"; the count is not capped
        // here.
        root.findViewById<TextViewApp>(R.id.text_num_tip_zwjs).text = "${s.length}/300 (50-300字内)"
        //移除输入框里已有的文本样式
        val ass = root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text!!.getSpans(0, root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text!!.length, AbsoluteSizeSpan::class.java)
        if (ass != null && ass.isNotEmpty()) {
            for (`as` in ass) {
                root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text!!.removeSpan(`as`)
            }
        }
        val sps = root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text!!.getSpans(0, root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text!!.length, StyleSpan::class.java)
        if (sps != null && sps.isNotEmpty()) {
            for (`as` in sps) {
                root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text!!.removeSpan(`as`)
            }
        }
        val colors = root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text!!.getSpans(0, root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text!!.length, ForegroundColorSpan::class.java)
        if (colors != null && colors.isNotEmpty()) {
            for (`as` in colors) {
                root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text!!.removeSpan(`as`)
            }
        }
        // 根据不同的规则进行相应的文字变化
        AppUtil.setMatchContentFirstBigBold(fragment.mContext, root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text, s)
        AppUtil.setMatchContentLimitNum(fragment.mContext, root.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text, s, R.color.orange_f6b00)
    }

}
