/*
 * Inflates the poster tip layout into itself and exposes its poster ImageView so callers can set
 * the image before the view is measured and drawn off-screen.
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

/**
 * 单身海报保存布局：不加入页面，按大小排版后画成海报图片
 */
class DanshenHaibaoSaveLayout : FrameLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }

    private lateinit var view: View

    private fun init(mContext: Context) {
        // Passing this as the root attaches the inflated layout to the FrameLayout, and the
        // returned view is this layout itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.mine_layout_danshen_haibao_tip_info, this)
        // -1 is MATCH_PARENT in both directions, so the content fills whatever size the layout is
        // measured to.
        view.layoutParams = ViewGroup.LayoutParams(-1, -1)
    }

    /**
     * Looked up on every access rather than cached, and only valid after init has inflated the
     * layout.
     */
    val daishenHaibaoImage: ImageView
        get() = view.findViewById(R.id.danshen_haibao_img)
}
