/*
 * Renders one points-detail entry: the view inflates its layout into itself when it is built,
 * setData writes the reason, the signed amount and the time from a DataInfoBean, and
 * jifenRootLayout gives callers the entry's inner LinearLayout.
 */
package melvator.hzy.app.jifen

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

class JifenMingxiLayout(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private lateinit var view: View

    init {
        init(context)
    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.jifen_layout_jifen_mingxi_layout, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setData(info:DataInfoBean) {
        view.findViewById<TextViewApp>(R.id.title_text).text = info.reason
        // Only amounts above zero get a leading "+" before the formatted value; zero and negative
        // amounts are shown exactly as AppUtil.formatPrice returns them.
        view.findViewById<TextViewApp>(R.id.money_text).text = if (info.money>0){
            "+"+AppUtil.formatPrice(info.money)
        }else{
            AppUtil.formatPrice(info.money)
        }
        view.findViewById<TextViewApp>(R.id.time_text).text = info.time
    }

    val jifenRootLayout: LinearLayout get() {
        return view.findViewById<LinearLayout>(R.id.jifen_mingxi_root_layout)
    }
}
