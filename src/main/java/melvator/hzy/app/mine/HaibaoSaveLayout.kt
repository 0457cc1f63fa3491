/*
 * Inflates the poster item layout so it can be filled in and captured as a bitmap. The carousel
 * sets the background on imageBanner and the QR bitmap on qrImage before taking the snapshot.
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

//海报保存布局
class HaibaoSaveLayout : FrameLayout {

    constructor(context: Context,attrs: AttributeSet? = null) : super(context,attrs) {
        init(context)
    }

    private lateinit var view: View

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.mine_haibao_item_banner, this)
        view.layoutParams = ViewGroup.LayoutParams(-1, -1)
    }

    /**
     * Each access searches the inflated tree again; the result is not cached.
     */
    val imageBanner: ImageView get() {
        return view.findViewById<ImageView>(R.id.image_banner)
    }

    val qrImage: ImageView get() {
        return view.findViewById<ImageView>(R.id.erweima_tip_img)
    }

}
