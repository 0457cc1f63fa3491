/*
 * Writes the content confirmed in a dialog into the given TextView, replacing its text.
 */
package melvator.hzy.app.publish

import android.widget.TextView

import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * 输入内容弹窗的消失监听器
 */
class InputContentDialogListener(private val textView: TextView) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(content: String) {
        textView.text = content
    }
}
