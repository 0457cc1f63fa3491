/*
 * Shows or hides the soft keyboard for one EditText. showSoft gives the field focus first, because
 * the input method opens for the focused view. hideSoft closes the keyboard using the field's
 * window token.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 输入框软键盘
 */
object EditTextUtil {

    fun showSoft(context: Context, editText: EditText) {
        editText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoft(context: Context, editText: EditText) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
