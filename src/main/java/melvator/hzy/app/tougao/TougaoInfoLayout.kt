/*
 * Shows one matchmaker's card with avatar, name, address and fee, plus a submission box whose look
 * depends on whether an investment record exists. The layout is inflated once in the constructor
 * and held in view. setData must then be called to fill it, and it can be called again to rebind
 * because each branch sets the visibility of both boxes. Callers reach a few inner text views
 * through the getters at the end to set texts this class does not fill.
 */
package melvator.hzy.app.tougao

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getOssVodThumbWithTime
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.tougao_layout_tougao_info_layout.view.*

import melvator.hzy.app.R
import melvator.hzy.app.mine.UserInfoActivity

class TougaoInfoLayout : FrameLayout {
    private lateinit var view: View

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext)
            .inflate(R.layout.tougao_layout_tougao_info_layout, this)
        // Inflating with this as the attached root returns this layout itself, so these params
        // apply to the whole card: full parent width and wrapped height.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    fun setData(mContext: BaseActivity, info: DataInfoBean, isFromZaixianZg: Boolean) {
        // The head icon field is turned into a photo list and only its first entry is shown; an
        // empty list falls back to the placeholder.
        val list = AppUtil.getPhotoRealList(info.matchmakerInfo.headIcon)
        if (list.isNotEmpty()) {
            view.header_icon_img.setImageURLRound(
                list[0],
                AppUtil.dp2px(12f)
            )
        } else {
            view.header_icon_img.setImageURLRound(
                R.drawable.default_placeholder,
                AppUtil.dp2px(12f)
            )
        }
        view.header_icon_img.setOnClickListener {
            // Taps for which AppUtil.isFastClick returns true are dropped instead of opening the
            // profile.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            UserInfoActivity.newInstance(mContext, info.matchmakerInfo.userId, 4)
        }
        view.name_text_hn.text = info.matchmakerInfo.nickName
        view.changzhudi_text_hn.text = info.matchmakerInfo.permanentAddr
        view.gaofei_text_tougao.text = view.resources.getString(
            R.string.gaofei_tip_format_str,
            AppUtil.formatPrice(
                info.integralNum
            )
        )


        view.zaixian_shengao_tip_text.text = "在线审稿"

        view.tougao_status_layout.isVisible = true
        // A non-zero investment id means a submission exists, so the real cover and the review
        // label replace the add button.
        if (info.investmentInfo.id.toInt() != 0) {
            view.woyao_tougao_tip_text.isVisible = false
            view.tougao_shenhezhong_tip_text.isVisible = true

            // The count text appears only for the online-review caller with at least three
            // pending, so pendingCount 5 reads 满5人 on one line and 审核中 on the next.
            if (isFromZaixianZg && info.pendingCount >= 3) {
                view.tougao_shenhezhong_tip_text.text = "满" + info.pendingCount + "人\n审核中"
            } else {
                view.tougao_shenhezhong_tip_text.text = "审核中"
            }

            view.tougao_vod_img.isVisible = false
            view.tougao_vod_img_real.isVisible = true
            // Without a cover photo, fall back to a thumbnail taken from the video
            val cover = if (info.investmentInfo.informationInfo.photo.isNullOrEmpty()) {
                info.investmentInfo.informationInfo.url + getOssVodThumbWithTime()
            } else {
                info.investmentInfo.informationInfo.photo
            }
            view.tougao_vod_img_real.setImageURLGs(
                cover,
                R.drawable.corner_small_bg_grayf3_dp12,
                true,
                AppUtil.dp2px(12f)
            )

        } else {
            view.tougao_vod_img.isVisible = true
            view.tougao_vod_img_real.isVisible = false

            view.woyao_tougao_tip_text.isVisible = true
            view.tougao_shenhezhong_tip_text.isVisible = false
            if (isFromZaixianZg && info.pendingCount >= 3) {
                view.woyao_tougao_tip_text.text = "满" + info.pendingCount + "人\n审核中"
                // The add icon is cleared because the count text takes the place of the call to
                // submit, and the other branch puts it back, so a rebind never leaves a stale
                // icon.
                view.woyao_tougao_tip_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                view.woyao_tougao_tip_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_video, 0, 0)
                view.woyao_tougao_tip_text.text = "我要投稿"
            }
        }
    }

    /**
     * These getters expose inner views that setData leaves untouched, except the review tip, which
     * setData overwrites with 在线审稿.
     */
    val zaixianShengaoTipStr: TextView get() = view.zaixian_shengao_tip_text
    val positionText: TextView get() = view.position_tip_text
    val daojishiText: TextView get() = view.daojishi_text
    val hongNiangyaoqiuText: TextView get() = view.hongniangyaoqiu_text
}
