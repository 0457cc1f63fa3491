/*
 * Custom FrameLayout that inflates a fixed card layout into itself when constructed. setData then
 * fills the card from a PersonInfoBean with a rounded avatar, a fixed tag label, the nickname and
 * a formatted id.
 */
package melvator.hzy.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.mine_layout_tuijian_hongniang_layout.view.*

import melvator.hzy.app.R

class MineTuijianHongnLayout constructor(context: Context, attrs: AttributeSet?=null): FrameLayout(context, attrs){

    /**
     * Holds the value returned by inflate; because inflate is given this as the parent, that value
     * is this layout itself.
     */
    private lateinit var view: View

    init {
        init(context)
    }

    private fun init(mContext: Context) {
        var view = LayoutInflater.from(mContext).inflate(R.layout.mine_layout_tuijian_hongniang_layout, this)
        this.view = view
        // These layout params apply to this FrameLayout: it fills its parent's width and wraps its
        // content's height.
        this.view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setData(info: PersonInfoBean) {
        var view = this@MineTuijianHongnLayout.view
        // Only the first entry from getPhotoRealList is shown; an empty list falls back to the
        // bundled default avatar. Both cases use a 12dp corner radius.
        var photoList = AppUtil.getPhotoRealList(info.headIcon)
        if (photoList.isNotEmpty()) {
            view.header_icon_img.setImageURLRound(photoList[0], AppUtil.dp2px(12f))
        } else {
            view.header_icon_img.setImageURLRound(R.drawable.morentouxiang_update, AppUtil.dp2px(12f))
        }

        view.hongniang_tip_text.text = "红娘"

        view.hongniang_tip_text.visibility = View.VISIBLE

        view.name_text.text = info.nickName
        // The username is inserted into the id_format_str string resource rather than shown raw.
        view.id_text.text = view.resources.getString(R.string.id_format_str, info.username)
    }

}
