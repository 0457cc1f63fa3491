/*
 * A LinearLayout that inflates tougao_layout_zg_yaoqiu_info into itself when constructed and
 * exposes two of the inflated child views. The @JvmOverloads constructor lets it be created from
 * code or from XML.
 */
package melvator.hzy.app.tougao

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import kotlinx.android.synthetic.main.tougao_layout_zg_yaoqiu_info.view.*

import melvator.hzy.app.R

class ZgYaoqiuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
        LinearLayout(context, attrs){

    private lateinit var view: View
    init {
        init(context)
    }
    private fun init(mContext: Context){
        view = LayoutInflater.from(mContext).inflate(R.layout.tougao_layout_zg_yaoqiu_info, this)
        // With this as the root, inflate attaches the layout and returns this view, so its params
        // become wrap_content in both directions.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Looked up on each access; the init block has already inflated the view, so the child is
     * present.
     */
    public val textItem:TextView get(){
        return view.text_item_auto_tip
    }
    public val textLayout:LinearLayout get(){
        return view.content_layout_auto_tip
    }

}
