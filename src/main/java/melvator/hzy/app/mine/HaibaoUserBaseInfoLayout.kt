/*
 * Inflates the user info layout into a LinearLayout that sizes itself to its content. Callers
 * reach the inner text view and its container through the two getters, which search the inflated
 * tree on every call instead of caching.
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

class HaibaoUserBaseInfoLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context,attrs) {
        init(context)
    }

    private lateinit var view: View

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.mine_layout_haibao_user_base_info, this)
        // -2 is WRAP_CONTENT, so the inflated content takes only the space its children need.
        view.layoutParams = ViewGroup.LayoutParams(-2, -2)
    }

    fun getTextItem():TextView{
        return view.findViewById<TextViewApp>(R.id.text_item_auto_tip)
    }

    fun getTextLayout():LinearLayout{
        return view.findViewById<LinearLayout>(R.id.content_layout_auto_tip)
    }

}
