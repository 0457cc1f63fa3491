/*
 * A FrameLayout card that inflates a fixed layout into itself and fills it from DataInfoBean
 * records for a gift message row. setData uses a flag to pick one of two invitation sections. One
 * reads a separate invitation record. The other reads the invitation nested in the row record and
 * also shows a reply status with a matching colour. Both paths then fill the shared avatar, name,
 * online, time and gift fields from the row record, and three getters expose countdown text views
 * that setData leaves alone.
 */
package melvator.hzy.app.message

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.toSumTimeRange
import hzy.app.networklibrary.util.toYaoyueTime
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.message_layout_liwu_lan_layout.view.*

import melvator.hzy.app.R
import melvator.hzy.app.mine.UserInfoActivity

class MessageLiwulanLayout : FrameLayout {
    /**
     * Set once in init. Because inflate attaches into this layout, it refers to this FrameLayout
     * itself.
     */
    private lateinit var view: View

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.message_layout_liwu_lan_layout, this)
        // Since inflate returned this layout, these params apply to the card itself: full parent
        // width and content height.
        view.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * When isFromShoudaoLiwu is true, the top section reads yaoyueInfo; if that is null, the
     * section's texts are left unchanged. When it is false, the bottom section reads
     * info.issueInvitation. Either way, info fills every shared field below.
     */
    fun setData(mContext: BaseActivity, isFromShoudaoLiwu: Boolean, yaoyueInfo: DataInfoBean?, info: DataInfoBean){
        if (isFromShoudaoLiwu) {
            yaoyueInfo?.let {
                view.jinbi_text_yaoyue.text = AppUtil.formatPrice(it.coinNum)
                // Codes 0, 1 and 2 each map to a label, and any other code falls back to the same
                // label as 1.
                view.yaoyue_type_text.text = when (it.type) {
                    0 -> "聊天"
                    1 -> "约见"
                    2 -> "奔现"
                    else -> "约见"
                }
                view.content_text_yaoyue.text = it.content
                view.yaoyue_didian_text.text = it.appointmentAddr
                view.yaoyue_time_text.text = it.appointmentTime.toYaoyueTime()
                view.content_text_yaoyue.visibility = if (it.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                view.yaoyue_didian_text.visibility = if (it.appointmentAddr.isNullOrEmpty()) View.GONE else View.VISIBLE
                // A time of zero or less hides the time line, while content and address hide only
                // when null or empty.
                view.yaoyue_time_text.visibility = if (it.appointmentTime <= 0L) View.GONE else View.VISIBLE
            }

            view.content_tip_text.text = "送我礼物"
        } else {
            view.jinbi_text_yaoyue_bot.text =
                AppUtil.formatPrice(info.issueInvitation.coinNum)
            view.yaoyue_type_text_bot.text = when (info.issueInvitation.type) {
                0 -> "聊天"
                1 -> "约见"
                2 -> "奔现"
                else -> "约见"
            }
            view.content_text_yaoyue_bot.text =
                info.issueInvitation.content
            view.yaoyue_didian_text_bot.text =
                info.issueInvitation.appointmentAddr
            view.yaoyue_time_text_bot.text =
                info.issueInvitation.appointmentTime.toYaoyueTime()
            view.content_text_yaoyue_bot.visibility = if (info.issueInvitation.content.isNullOrEmpty()) View.GONE else View.VISIBLE
            view.yaoyue_didian_text_bot.visibility = if (info.issueInvitation.appointmentAddr.isNullOrEmpty()) View.GONE else View.VISIBLE
            view.yaoyue_time_text_bot.visibility = if (info.issueInvitation.appointmentTime <= 0L) View.GONE else View.VISIBLE

            // Statuses 0, 2 and 1 each get their own label, and any other value, for example 3,
            // gets the overdue label. The colour below follows the same branches, with the
            // fallback sharing status 0's colour.
            view.message_status_text.text = when {
                info.status == 0 -> "待回复"
                info.status == 2 -> "已拒绝"
                info.status == 1 -> "已通过"
                else -> "逾期未回复"
            }
            view.message_status_text.setTextColor(
                when {
                    info.status == 0 -> view.resources.getColor(R.color.gray_9)
                    info.status == 2 -> view.resources.getColor(R.color.orange_f6b00)
                    info.status == 1 -> view.resources.getColor(R.color.green_0a807)
                    else -> view.resources.getColor(R.color.gray_9)
                }
            )

            view.content_tip_text.text = "送TA礼物"
        }
        // The first URL from the head icon list is used, and an empty list falls back to the
        // bundled default avatar. Both are rounded to 16dp.
        val listHeaderUrl = AppUtil.getPhotoRealList(info.singleInfo.headIcon)
        if (listHeaderUrl.isNotEmpty()) {
            view.header_icon_img.setImageURLRound(
                listHeaderUrl[0],
                AppUtil.dp2px(16f)
            )
        } else {
            view.header_icon_img.setImageURLRound(
                R.drawable.morentouxiang_update,
                AppUtil.dp2px(16f)
            )
        }
        view.header_icon_img.setOnClickListener {
            // Rapid repeat taps are dropped before the profile screen opens.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The third argument is 10 when the row has a nonzero inviteId, otherwise 1.
            UserInfoActivity.newInstance(
                mContext,
                info.singleInfo.userId,
                if (info.inviteId != 0) 10 else 1
            )
        }
        view.unread_num_text_header.text = info.unReadNum.toString()
        // The badge shows only for a positive unread count.
        view.unread_num_text_header.visibility =
            if (info.unReadNum > 0) View.VISIBLE else View.GONE
        view.name_text.text = AppUtil.hideName(info.singleInfo.userName)
        // A null username is formatted as an empty string.
        view.id_text.text = view.resources.getString(R.string.id_format_str, info.userInfo.username ?: "")

        // Any nonzero isOnline counts as online. When offline, the tip shows the relative offline
        // time followed by the online word.
        view.message_person_root_layout.isSelected = info.userInfo.isOnline != 0
        view.zaixian_lixian_tip_text.text =
            if (info.userInfo.isOnline != 0) "在线" else info.userInfo.offlineTime.toSumTimeRange() + "在线"

        view.message_time_text.text = info.createTime.toSumTimeRange()
        // The generic time text is hidden and the gift-row time text is shown instead, both
        // carrying the same relative create time.
        view.message_time_text.visibility = View.GONE
        view.message_time_text_liwulan.text =
            info.createTime.toSumTimeRange()
        view.message_time_text_liwulan.visibility = View.VISIBLE
        view.liwu_img.setImageURLRound(
            info.giftInfo.url,
            AppUtil.dp2px(4f)
        )
        view.liwu_name.text = info.giftInfo.name
        // The total is sellPrice times giftNum, with a giftNum below 1 treated as 1. For example,
        // sellPrice 5 and giftNum 0 gives 5, and giftNum 3 gives 15.
        view.gift_price_text.text =
            AppUtil.formatPrice(info.giftInfo.sellPrice * Math.max(1, info.giftNum))
    }

    /**
     * setData never writes these countdown views, so callers fetch them through these getters and
     * update them themselves.
     */
    val daojishiText: TextView get() {
        return view.dengdai_shichang_tip_text_yaoyue
    }

    val daojishiBotText: TextView get() {
        return view.dengdai_shichang_tip_text_yaoyue_bot
    }

    val daojishiBotTextPerson: TextView get() {
        return view.dengdai_shichang_tip_text_person
    }
}
