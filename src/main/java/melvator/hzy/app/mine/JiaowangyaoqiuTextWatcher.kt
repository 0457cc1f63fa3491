/*
 * Reformats the 交往要求 input after every edit. It updates the length counter, strips all size, style
 * and color spans from the edit box's text, then lets AppUtil re-apply bold sizing for matched
 * content and color for the length limit. Stripping comes first because spans stay attached to an
 * Editable across edits, so without it old highlighting would linger or stack. All access goes
 * through rootView lookups of R.id.jiaowangyaoqiu_edit rather than through s.
 */
package melvator.hzy.app.mine

import android.text.Editable
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import melvator.hzy.app.R

/**
 * 功能：交往要求输入变化  AbsoluteSizeSpan：字号  ForegroundColorSpan：字体颜色
 */
class JiaowangyaoqiuTextWatcher(
    private val rootView: android.view.View,
    private val fragment: UpdateInfoFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        LogUtil.show("afterTextChanged正则匹配  jiaowangyaoqiu_edit.text：${rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text}")
        // Both s and the edit box's current text must be non-empty. A null s or a cleared box
        // falls to the else branch, which resets the counter to 0.
        if (s != null && rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text?.isNotEmpty() == true) {
            // The counter uses s.length, so 120 typed characters show as 120/300 next to the
            // 50-300 hint.
            rootView.findViewById<TextViewApp>(R.id.text_num_tip_jwyq).text = "${s.length}/300 (50-300字内)"
            // getSpans from 0 to the text length collects every AbsoluteSizeSpan, wherever it sits
            // in the text.
            val spans =
                rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text!!.getSpans(
                    0,
                    rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text!!.length,
                    AbsoluteSizeSpan::class.java
                )
            //输入变化则清除之前的所有字号设置
            if (spans != null && spans.isNotEmpty()) {
                for (span in spans) {
                    rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text!!.removeSpan(span)
                }
            }
            // StyleSpans are removed the same way, so bold highlighting is rebuilt from scratch
            // each time.
            val styleSpans =
                rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text!!.getSpans(
                    0,
                    rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text!!.length,
                    StyleSpan::class.java
                )
            if (styleSpans != null && styleSpans.isNotEmpty()) {
                for (span in styleSpans) {
                    rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text!!.removeSpan(span)
                }
            }
            val colorSpans =
                rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text!!.getSpans(
                    0,
                    rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text!!.length,
                    ForegroundColorSpan::class.java
                )
            // Only null is guarded here, which is enough because looping over an empty array does
            // nothing.
            colorSpans?.let {
                for (span in colorSpans) {
                    rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text!!.removeSpan(
                        span
                    )
                }
            }

            //设置匹配内容放大加粗
            AppUtil.setMatchContentFirstBigBold(
                fragment.mContext,
                rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text,
                s
            )
            //设置部分文字颜色
            AppUtil.setMatchContentLimitNum(
                fragment.mContext,
                rootView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text,
                s,
                R.color.orange_f6b00
            )
        } else {
            //内容为空
            rootView.findViewById<TextViewApp>(R.id.text_num_tip_jwyq).text = "0/300 (50-300字内)"
        }
    }
}
