/*
 * Shows hideView while inputView is empty and removes it from layout with GONE once it holds any
 * text. The check runs after each edit and reads inputView's current text, not the Editable passed
 * in.
 */
package melvator.hzy.app.publish

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

class TextVisibilityWatcher : TextWatcher {
    private var hideView: View?=null
    private var inputView: TextView?=null
    constructor(v: View, inputv: TextView):super(){
        hideView = v
        inputView=inputv
    }

    override fun afterTextChanged(s: Editable?) {
        hideView?.visibility = if(inputView?.text.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
