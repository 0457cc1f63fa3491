/*
 * Shows one bound person's row: the view inflates its layout into itself when it is built, then
 * setData fills in the avatar, the matchmaker badge, the nickname and the binding time from a
 * PersonInfoBean. Callers reach the row's inner LinearLayout through bangdingRootLayout. setData
 * can be called again to refill the same views.
 */
package melvator.hzy.app.jifen

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

class JifenBangdingLayout(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private lateinit var view: View

    init {
        init(context)
    }

    private fun init(mContext: Context) {
        view =
            LayoutInflater.from(mContext).inflate(R.layout.jifen_layout_jifen_bangding_layout, this)
        // Because inflate was given this as its root, it returns this FrameLayout, so these params
        // size the custom view itself: full parent width, height of its content.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setData(mContext: BaseActivity, info: PersonInfoBean) {
        val photo = AppUtil.getPhotoRealList(info.headIcon)
        // Only the first entry of the photo list is shown; an empty list falls back to the bundled
        // default avatar, and both cases use 10dp rounded corners.
        if (photo.isNotEmpty()) {
            view.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(
                photo[0], AppUtil.dp2px(10f),
            )
        } else {

            view.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(
                R.drawable.morentouxiang_update, AppUtil.dp2px(10f),
            )
        }
        val hongniang = view.findViewById<TextViewApp>(R.id.hongniang_tip_text)
        // GONE rather than INVISIBLE, so for a non-matchmaker the badge takes no space in the row.
        hongniang.visibility = if (info.isMatchmaker) {
            VISIBLE
        } else {
            GONE
        }
        view.findViewById<TextViewApp>(R.id.name_text_tip).text = info.nickName
        view.findViewById<TextViewApp>(R.id.time_text_tip).text = info.bindingTime
    }

    /**
     * The view is looked up again on every read rather than cached.
     */
    val bangdingRootLayout: LinearLayout get() {
        return view.findViewById<LinearLayout>(R.id.bangding_list_root_layout)
    }
}
