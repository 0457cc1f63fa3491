/*
 * Shows a bottom-anchored input dialog whose look and validation come entirely from the arguments
 * bundle built in newInstance. initView reads that bundle to set up the EditText (hint, length
 * limit, keyboard type, initial text) and wires the two buttons. Confirm trims the text, refuses
 * an empty value unless it is allowed, and checks numeric input against the optional bounds. Only
 * then does it pass the text to the listener and dismiss. onStart sizes the window and asks for
 * the soft keyboard to show, with the window resizing around it.
 */
package melvator.hzy.app.common

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.common_fragment_dialog_input_content.view.*

import melvator.hzy.app.R

/**
 * 输入内容弹窗：确定时把输入的内容交给 OnDismissListener.onConfirmClick(content)
 */
class InputContentDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * @param requestTag 调用方的标识（调用方传自己的 hashCode），只随参数保存
         * @param minValue 数字输入的下限，-1 不限
         * @param maxValue 数字输入的上限，-1 不限
         */
        fun newInstance(
            requestTag: String, inputHint: String, content: String, maxLength: Int, isInputNumber: Boolean,
            isInputFloat: Boolean, isMultiLine: Boolean, isAllowEmpty: Boolean, minValue: Double, maxValue: Double,
            title: String, isPassword: Boolean, isHideCancel: Boolean
        ): InputContentDialogFragment {
            // Every option travels in the arguments bundle and is read back in initView, so the
            // keys written here must match the keys read there.
            val fragment = InputContentDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("requestTag", requestTag)
                putString("inputHint", inputHint)
                putString("content", content)
                putInt("maxLength", maxLength)
                putBoolean("isInputNumber", isInputNumber)
                putBoolean("isInputFloat", isInputFloat)
                putBoolean("isMultiLine", isMultiLine)
                putBoolean("isAllowEmpty", isAllowEmpty)
                putDouble("minValue", minValue)
                putDouble("maxValue", maxValue)
                putString("title", title)
                putBoolean("isPassword", isPassword)
                putBoolean("isHideCancel", isHideCancel)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_input_content

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val args = arguments ?: Bundle()
        val isInputNumber = args.getBoolean("isInputNumber")
        val isInputFloat = args.getBoolean("isInputFloat")
        mView.title_text.text = args.getString("title")
        mView.input_edit.hint = args.getString("inputHint")
        mView.input_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(args.getInt("maxLength")))
        // The branch order sets priority: float beats integer, and either numeric mode overrides
        // the password and multi-line flags. So isPassword together with isInputNumber still gives
        // a plain number keyboard.
        mView.input_edit.inputType = when {
            isInputFloat -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            isInputNumber -> InputType.TYPE_CLASS_NUMBER
            args.getBoolean("isPassword") -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            args.getBoolean("isMultiLine") -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            else -> InputType.TYPE_CLASS_TEXT
        }
        mView.input_edit.setText(args.getString("content"))
        // This puts the cursor after the prefilled text. With no text, the length falls back to 0.
        mView.input_edit.setSelection(mView.input_edit.text?.length ?: 0)
        mView.input_edit.requestFocus()
        mView.cancel_text.visibility = if (args.getBoolean("isHideCancel")) View.GONE else View.VISIBLE
        mView.cancel_text.setOnClickListener {
            mOnDismissListener?.onDismissClick()
            dismiss()
        }
        mView.confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val content = mView.input_edit.text.toString().trim()
            // An empty trimmed value is refused unless isAllowEmpty is set, and the hint text
            // itself is shown as the toast.
            if (content.isEmpty() && !args.getBoolean("isAllowEmpty")) {
                showToast(mContext, mView.input_edit.hint.toString())
                return@setOnClickListener
            }
            // The range is checked only for non-empty input in a numeric mode. Example with min 18
            // and max 60: "17" fails and "18" passes, while "1.5.2" parses to null and fails. An
            // allowed empty value skips this check and is confirmed as "".
            if (content.isNotEmpty() && (isInputNumber || isInputFloat) && !isInRange(content.toDoubleOrNull(), args.getDouble("minValue"), args.getDouble("maxValue"))) {
                showToast(mContext, "请输入正确的数值")
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(content)
            dismiss()
        }
    }

    private fun isInRange(value: Double?, minValue: Double, maxValue: Double): Boolean {
        // A bound of -1.0 means no limit on that side. With min -1 and max 100, "-5" passes and
        // "101" fails.
        return value != null && (minValue == -1.0 || value >= minValue) && (maxValue == -1.0 || value <= maxValue)
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, 0)
        // The window is resized when the keyboard appears, and the keyboard is requested visible
        // as the dialog starts.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
