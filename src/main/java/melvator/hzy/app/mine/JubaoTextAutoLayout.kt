/*
 * Inflates a single list item layout into a LinearLayout that wraps its content. Callers can
 * resize the inner item layout with setTextItemWh and reach its text view with getTextItem.
 */
package melvator.hzy.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

class JubaoTextAutoLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context,attrs) {
        init(context)
    }

    private lateinit var view: View

    private fun init(mContext: Context) {
        view =
            LayoutInflater.from(mContext).inflate(R.layout.main_item_jubao_content_list, this)
        view.layoutParams = ViewGroup.LayoutParams(-2, -2)
    }

    /**
     * The default width fits two items in a row with three 12dp gaps. On a 1080px screen where
     * 12dp is 36px, (1080 − 108) / 2 gives 486px. The default height of -2 wraps the content.
     */
    fun setTextItemWh(width: Int = (AppUtil.getDisplayW()-AppUtil.dp2px(12f)*3)/2,height: Int = -2){
        viewSetLayoutParamsWh(view.findViewById<LinearLayout>(R.id.text_item_auto_layout),width,height)
    }

    fun getTextItem(): TextView {
        return view.findViewById<TextViewApp>(R.id.text_item_auto)
    }

}
