/*
 * Inflates the tip info layout so that it fills the FrameLayout's bounds. It gives callers access
 * to one image view, found again by its id each time getDaishenHaibaoImage is called.
 */
package melvator.hzy.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import melvator.hzy.app.R

class HongniangHaibaoSaveLayout : FrameLayout {

    constructor(context: Context,attrs: AttributeSet? = null) : super(context,attrs){
        init(context)
    }
    private lateinit var view: View
    private fun init(mContext: Context){
        view = LayoutInflater.from(mContext).inflate(R.layout.mine_layout_hongn_haibao_tip_info, this)
        view.layoutParams = ViewGroup.LayoutParams(-1, -1)
    }
    fun getDaishenHaibaoImage():ImageView{
        return view.findViewById<ImageView>(R.id.danshen_haibao_img)
    }
}
