/*
 * Inflates message_layout_liwu_layout into a FrameLayout and fills it from one DataInfoBean per
 * call to setData. The constructor inflates once and stores the root in view; setData and the two
 * getters all read through that field. setData drives the display from info.giftInfo (its
 * issueInvitation block, status and nested giftInfo), info.singleInfo (avatar and name) and
 * info.userInfo (id and online state). It also wires two click handlers that open UserInfoActivity
 * or GoumaiJinbiActivity with the BaseActivity passed in. Callers can reach two inner views
 * through the getters to change them after setData.
 */
package melvator.hzy.app.message

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.toYaoyueTime
import hzy.app.networklibrary.util.toSumTimeRange
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.message_layout_liwu_layout.view.*

import kotlin.math.max

import melvator.hzy.app.R
import melvator.hzy.app.mine.GoumaiJinbiActivity
import melvator.hzy.app.mine.UserInfoActivity

class MessageLiwuLayout constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    /**
     * Because inflate is given this as the parent, it attaches the layout and returns this
     * FrameLayout, so view is the component itself.
     */
    private lateinit var view: View

    init {
        init(context)
    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.message_layout_liwu_layout, this)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        view.layoutParams = ViewGroup.LayoutParams(-1, -2)
    }


    /**
     * Nearly every view is given both its shown and hidden state, so calling this again on a
     * reused instance overwrites the previous item's values.
     */
    fun setData(mContext: BaseActivity, isFromWoxihuan: Boolean, info: DataInfoBean) {

        if (info.notRead == 1){
            view.liwu_root_layout.setBackgroundResource(R.drawable.jifen_mingxi_title_tip_bg)
        }else{
            view.liwu_root_layout.setBackgroundResource(0)
        }


        view.jinbi_text_yaoyue_bot.text = AppUtil.formatPrice(info.giftInfo.issueInvitation.coinNum)

        // Any type other than 0, 1 or 2 gets the same label as 1.
        view.yaoyue_type_text_bot.text = when(info.giftInfo.issueInvitation.type){
            0 ->{
                "聊天"
            }
            1 ->{
                "约见"
            }
            2 ->{
                "奔现"
            }
            else -> {
                "约见"
            }
        }


        view.content_text_yaoyue_bot.text = info.giftInfo.issueInvitation.content

        view.yaoyue_didian_text_bot.text = info.giftInfo.issueInvitation.appointmentAddr

        view.yaoyue_time_text_bot.text = info.giftInfo.issueInvitation.appointmentTime.toYaoyueTime()

        view.content_text_yaoyue_bot.visibility = if (info.giftInfo.issueInvitation.content.isNullOrEmpty()) View.GONE else View.VISIBLE

        view.yaoyue_didian_text_bot.visibility = if (info.giftInfo.issueInvitation.appointmentAddr.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The time text is still set above even when the value is zero or negative; it is only
        // hidden here.
        view.yaoyue_time_text_bot.visibility = if (info.giftInfo.issueInvitation.appointmentTime <= 0L) View.GONE else View.VISIBLE

        // An issueInvitation id of 0 hides the whole block, whatever the fields above hold.
        view.yuejian_info_layout.visibility = if (info.giftInfo.issueInvitation.id.toInt() != 0) View.VISIBLE else View.GONE

        // Only 0, 1 and 2 have their own labels; every other status, including negative ones,
        // shares the fourth.
        view.message_status_text.text = if (info.giftInfo.status == 0) {
            "待回复"
        } else if (info.giftInfo.status == 2) {
            "已拒绝"
        } else if (info.giftInfo.status == 1) {
            "已通过"
        } else {
            "逾期未回复"
        }

        // Status 0 and unknown statuses share gray_9, so only 1 and 2 change the color.
        view.message_status_text.setTextColor(if (info.giftInfo.status == 0) {
            (resources.getColor(R.color.gray_9))
        } else if (info.giftInfo.status == 2) {
            (resources.getColor(R.color.orange_f6b00))
        } else if (info.giftInfo.status == 1) {
            resources.getColor(R.color.green_0a807)
        } else {
            resources.getColor(R.color.gray_9)
        })

        // A giftInfo id of 0 hides the status label even though its text and color were set.
        view.message_status_text.visibility = if (info.giftInfo.id.toInt() != 0) View.VISIBLE else View.GONE

        view.content_tip_text.text = if (isFromWoxihuan){"送TA礼物"}else{"送我礼物"}


        val personInfo = info.singleInfo

        // Only the first entry of the list from headIcon is used; an empty list falls back to the
        // bundled drawable, both with a 16dp corner radius.
        val photoRealList = AppUtil.getPhotoRealList(personInfo.headIcon)
        if (photoRealList.isNotEmpty()) {
            view.header_icon_img.setImageURLRound(photoRealList[0], AppUtil.dp2px(16f))
        } else {
            view.header_icon_img.setImageURLRound(R.drawable.morentouxiang_update, AppUtil.dp2px(16f))
        }

        view.header_icon_img.setOnClickListener {
            // isFastClick drops rapid repeat taps so the screen is not opened twice.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            // The third argument is 10 when an issueInvitation exists, otherwise 1.
            UserInfoActivity.newInstance(mContext, info.singleInfo.userId, if (info.giftInfo.issueInvitation.id.toInt() != 0){10}else{1})

        }

        view.unread_num_text_header.text = info.unReadNum.toString()

        view.unread_num_text_header.visibility = if (info.unReadNum > 0) View.VISIBLE else View.GONE

        view.name_text.text = AppUtil.hideName(personInfo.userName)

        view.id_text.text = resources.getString(R.string.id_format_str, info.userInfo.username ?: "")

        view.message_person_root_layout.isSelected = (info.userInfo.isOnline != 0)

        // When offline, the time range from offlineTime is put in front of the online label.
        view.zaixian_lixian_tip_text.text = (if (info.userInfo.isOnline != 0) {
            "在线"
        } else {
            "${info.userInfo.offlineTime.toSumTimeRange()}在线"
        })

        view.message_time_text.text = info.createTime.toSumTimeRange()

        // The generic time view is always hidden and the liwu time view always shown with the same
        // createTime text.
        view.message_time_text.visibility = View.GONE

        view.message_time_text_liwu.text = info.createTime.toSumTimeRange()

        view.message_time_text_liwu.visibility = View.VISIBLE

        view.liwu_img.setImageURLRound(info.giftInfo.giftInfo.url, AppUtil.dp2px(4f))

        view.liwu_name.text = info.giftInfo.giftInfo.name

        // max keeps the count at least 1: sellPrice 5 with giftNum 3 gives 15, but giftNum 0 or
        // negative still gives 5.
        view.gift_price_text.text = AppUtil.formatPrice(info.giftInfo.giftInfo.sellPrice * max(1, info.giftInfo.giftNum))

        view.chongzhi_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            GoumaiJinbiActivity.newInstance(mContext)
        }
    }

    /**
     * Reads through view, so it depends on the constructor having inflated the layout.
     */
    val daojishiBotText: TextView get() {
        return view.dengdai_shichang_tip_text_yaoyue_bot
    }

    val chongzhiTipLayout: LinearLayout get() {
        return view.chongzhi_tip_layout_liwu
    }


}
