/*
 * Re-colors the 姓名 input after each edit. When both s and the edit box's text are non-empty, it
 * removes every ForegroundColorSpan from the box's text and asks AppUtil.setMatchContentLimitNum
 * to apply orange_f6b00 again. Clearing first keeps old color spans from staying on text that no
 * longer matches. An empty box triggers nothing, so this field has no counter or reset.
 */
package melvator.hzy.app.mine

import android.text.Editable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.EditTextApp
import melvator.hzy.app.R

/**
 * 功能：姓名输入变化
 */
class XingmingTextWatcher(private val rootView: android.view.View, private val fragment: UpdateInfoFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        LogUtil.show("afterTextChanged正则匹配  xingming_edit.text：${rootView.findViewById<EditTextApp>(R.id.xingming_edit).text}")
        if (s != null && rootView.findViewById<EditTextApp>(R.id.xingming_edit).text?.isNotEmpty() == true) {
            // getSpans from 0 to the text length gathers color spans anywhere in the text, not
            // only near the edit.
            val colorSpans =
                rootView.findViewById<EditTextApp>(R.id.xingming_edit).text!!.getSpans(
                    0,
                    rootView.findViewById<EditTextApp>(R.id.xingming_edit).text!!.length,
                    ForegroundColorSpan::class.java
                )
            colorSpans?.let {
                for (span in colorSpans) {
                    rootView.findViewById<EditTextApp>(R.id.xingming_edit).text!!.removeSpan(
                        span
                    )
                }
            }
            //设置部分文字颜色
            AppUtil.setMatchContentLimitNum(
                fragment.mContext,
                rootView.findViewById<EditTextApp>(R.id.xingming_edit).text,
                s,
                R.color.orange_f6b00
            )
        }
    }
}
