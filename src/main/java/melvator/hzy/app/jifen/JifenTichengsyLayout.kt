/*
 * A FrameLayout that inflates one fixed layout into itself and fills it from a single
 * PersonInfoBean. The constructor inflates once; setData can then be called repeatedly, finding
 * each child by id on every call.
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
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

class JifenTichengsyLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        val mContext = context
        init(mContext)
    }

    private lateinit var view: View
    private fun init(mContext: Context) {
        view =
            LayoutInflater.from(mContext).inflate(R.layout.jifen_layout_ticheng_shouyi_layout, this)
        // Because inflate attaches to this, view is this layout itself, so these params set its
        // own size: parent width, content height.
        view.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    fun setData(info: PersonInfoBean) {
        val headIconList = AppUtil.getPhotoRealList(info.headIcon)

        // Only the first photo is shown; an empty list falls back to a default drawable, both with
        // 10dp corners.
        if (headIconList.isNotEmpty()) {
            view.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(headIconList[0], AppUtil.dp2px(10f))
        } else {
            view.findViewById<ImageView>(R.id.header_icon_img)
                .setImageURLRound(R.drawable.morentouxiang_update, AppUtil.dp2px(10f))
        }

        // Age 0 hides the whole sex and age tag, though the age text is still set.
        view.findViewById<LinearLayout>(R.id.sex_age_tip_layout).visibility =
            if (info.age != 0) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.sex_tip_img).isSelected = info.sex != 0
        view.findViewById<TextViewApp>(R.id.age_tip_text).setText(info.age.toString())

        // Binding and unbinding times stack on two lines.
        view.findViewById<TextViewApp>(R.id.bangding_jiebang_time_text).setText((info.bindingTime + "\n" + info.unBindingTime))
        view.findViewById<TextViewApp>(R.id.shiyou_text).setText(info.reason)
        view.findViewById<TextViewApp>(R.id.ticheng_time_text).setText(info.time)
        // Proportion is a fraction: 0.15 becomes 15 before formatting, then a percent sign
        // follows.
        view.findViewById<TextViewApp>(R.id.ticheng_bili_text)
            .setText(AppUtil.formatPrice(info.proportion * 100) + "%")
        view.findViewById<TextViewApp>(R.id.jifen_huoqu_text)
            .setText(AppUtil.formatPrice(info.earnings) + "\n积分")
    }


}
