package melvator.hzy.app.mine

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import melvator.hzy.app.R
import kotlin.math.max

class UserInfoFragment : BaseFragment() {
    var giftInfo: DataInfoBean? = null
    var joinInvitationInfo: DataInfoBean? = null

    /** 礼物/邀约倒计时（秒） */
    private var totalTimeDurationLiwu: Long = 0L

    /** 收到礼物/邀约礼物的处理时限（秒） */
    val timeTotalLiwu: Int

    /**
     * 是否有待处理邀约（未超时）
     */
    private fun chuliYaoyueData(): Boolean {

        // Only an invitation with a nonzero id and status 0 counts as pending. Otherwise no view
        // is touched and false is returned.
        if (joinInvitationInfo != null && joinInvitationInfo!!.id.toInt() != 0 && joinInvitationInfo!!.status == 0) {

            totalTimeDurationLiwu = isHasChuliYaoyueData()
            if (totalTimeDurationLiwu > 0) {
                val max = max(0L, totalTimeDurationLiwu)
                mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text =
                    "送我礼物  ${FormatTimeUtil.formatTimeMsToHmsEn(max * 1000)}"
                mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.VISIBLE
                startTimerCountTimeLiwu()

                mView.findViewById<LinearLayout>(R.id.liwu_info_layout_user).visibility = View.VISIBLE
                mView.findViewById<ImageView>(R.id.liwu_img_user)
                    .setImageURLRound(joinInvitationInfo!!.gift!!.url, AppUtil.dp2px(6f))
                mView.findViewById<TextViewApp>(R.id.liwu_name_user).text = joinInvitationInfo!!.gift!!.name
                // A giftNum of 0 or less is priced as one gift. For example, a sellPrice of 10
                // with giftNum 3 shows 30.
                mView.findViewById<TextViewApp>(R.id.gift_price_text_user).text = AppUtil.formatPrice(
                    joinInvitationInfo!!.gift!!.sellPrice * max(
                        1,
                        joinInvitationInfo!!.giftNum
                    )
                )

            } else {
                mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text = "送我礼物  已超时"
                mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.GONE
                cancelTimerCountTimeLiwu()
            }

            // Both buttons are shown and wired even when the invitation has expired.
            mView.findViewById<TextViewApp>(R.id.jujue_text).text = "拒绝"
            mView.findViewById<TextViewApp>(R.id.tongyi_text).text = "同意"

            mView.findViewById<TextViewApp>(R.id.jujue_text).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.tongyi_text).visibility = View.VISIBLE

            mView.findViewById<TextViewApp>(R.id.jujue_text).setOnClickListener {
                joinInvitation(false, true) {
                    cancelTimerCountTimeLiwu()
                    notifyFragmentHomeView()
                    // This reads the totalTimeDurationLiwu field when the callback runs, not the
                    // value it had when the listener was set.
                    showIoDialog(requireContext(), totalTimeDurationLiwu)
                }
            }
            mView.findViewById<TextViewApp>(R.id.tongyi_text).setOnClickListener {
                joinInvitation(true, true) {
                    // On accept, the gift details are hidden before the other views are notified.
                    mView.findViewById<LinearLayout>(R.id.liwu_info_layout_user).visibility = View.GONE
                    cancelTimerCountTimeLiwu()
                    ClickViewQiuniuUtil.clickIsOneTimeMax(1000) {
                        notifyFragmentHomeView()
                        notifyFragmentChatView()
                        showIoDialog(requireContext(), totalTimeDurationLiwu)
                    }
                }
            }

            // The result is true only while time remains. An expired invitation still returns
            // false after its views are updated.
            return totalTimeDurationLiwu > 0

        }
        return false
    }

    /**
     * 待处理礼物的剩余处理时间（秒），无待处理礼物时为0
     */
    private fun isHasChuliLiwuData(): Long {

        if (giftInfo != null && giftInfo!!.id.toInt() != 0 && giftInfo!!.status == 0) {

            // Remaining seconds are (createTime + timeTotalLiwu × 1000 − now) / 1000, with
            // createTime in ms. For example, a 300 s limit and a gift created 60 000 ms ago gives
            // 240. Integer division truncates toward zero, so less than one second left counts as
            // 0 and is shown as expired.
            return ((giftInfo!!.createTime + (timeTotalLiwu * 1000)) - System.currentTimeMillis()) / 1000
        }
        return 0
    }

    /**
     * 是否有待处理礼物（未超时）
     */
    private fun chuliLiwuData(): Boolean {

        if (giftInfo != null && giftInfo!!.id.toInt() != 0 && giftInfo!!.status == 0) {

            totalTimeDurationLiwu = isHasChuliLiwuData()
            // This branch is reached only for a pending gift, so a value of 0 or less here means
            // it has expired.
            if (totalTimeDurationLiwu <= 0) {
                mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text = "送我礼物  已超时"
                mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.GONE
                cancelTimerCountTimeLiwu()
            } else {

                val max = max(0L, totalTimeDurationLiwu)
                mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text =
                    "送我礼物  ${FormatTimeUtil.formatTimeMsToHmsEn(max * 1000)}"
                mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.VISIBLE
                startTimerCountTimeLiwu()

                mView.findViewById<LinearLayout>(R.id.liwu_info_layout_user).visibility = View.VISIBLE
                mView.findViewById<ImageView>(R.id.liwu_img_user)
                    .setImageURLRound(giftInfo!!.gift!!.url, AppUtil.dp2px(6f))
                mView.findViewById<TextViewApp>(R.id.liwu_name_user).text = giftInfo!!.gift!!.name
                // A giftNum of 0 or less is priced as one gift.
                mView.findViewById<TextViewApp>(R.id.gift_price_text_user).text =
                    AppUtil.formatPrice(giftInfo!!.gift!!.sellPrice * max(
                        1,
                        giftInfo!!.giftNum
                    ))

            }

            mView.findViewById<TextViewApp>(R.id.jujue_text).text = "拒绝"
            mView.findViewById<TextViewApp>(R.id.tongyi_text).text = "同意"

            mView.findViewById<TextViewApp>(R.id.jujue_text).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.tongyi_text).visibility = View.VISIBLE

            mView.findViewById<TextViewApp>(R.id.jujue_text).setOnClickListener {
                chuliPresent(false, true) {
                    cancelTimerCountTimeLiwu()
                    notifyFragmentHomeView()
                    showIoDialog(requireContext(), totalTimeDurationLiwu)
                }
            }
            mView.findViewById<TextViewApp>(R.id.tongyi_text).setOnClickListener {
                chuliPresent(true, true) {
                    mView.findViewById<LinearLayout>(R.id.liwu_info_layout_user).visibility = View.GONE
                    cancelTimerCountTimeLiwu()
                    ClickViewQiuniuUtil.clickIsOneTimeMax(1000) {
                        notifyFragmentHomeView()
                        notifyFragmentChatView()
                        showIoDialog(requireContext(), totalTimeDurationLiwu)
                    }
                }
            }

            return totalTimeDurationLiwu > 0

        }
        return false
    }
}
