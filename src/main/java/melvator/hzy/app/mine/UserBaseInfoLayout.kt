/*
 * A LinearLayout that inflates mine_layout_user_base_info into itself. It gives access to the
 * inflated text view and content container through lookups made on each call.
 */
package melvator.hzy.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

class UserBaseInfoLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        init(context)
    }

    private fun init(mContext: Context) {
        // Passing this as the root attaches the layout and returns this, so the wrap-content
        // params set next apply to this view.
        view = LayoutInflater.from(mContext).inflate(R.layout.mine_layout_user_base_info, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private lateinit var view: View

    /**
     * The lookup runs on every access, and the view found must be a TextViewApp.
     */
    public val textItem: TextView
        get() = view.findViewById<TextViewApp>(R.id.text_item_auto_tip)

    public fun getTextLayout(): LinearLayout {
        return view.findViewById(R.id.content_layout_auto_tip)
    }


}
