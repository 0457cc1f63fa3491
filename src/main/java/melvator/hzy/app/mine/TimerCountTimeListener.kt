/*
 * Runs a once-per-period countdown on the user info screen. It reads deadlines from
 * fragment.userInfo and writes text, colours and visibility into fragment.mView. When
 * isFromHongNiang() is true, it counts solicitation's createTime plus waitTime minutes while
 * status is 0, and otherwise its updateTime plus timeTotalLiwu seconds. Other fragments count
 * issueInvitation's createTime plus waitTime minutes. Once a deadline passes, the matching end
 * state is shown and fragment.cancelTimerCountTime() is called.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

class TimerCountTimeListener(val fragment: UserInfoFragment) : TimerUtil.TimerListener {
    override fun periodTime() {
        // Nothing is updated while userInfo is null. The nested `!!` accesses throw if
        // solicitation or issueInvitation is null for the branch taken.
        if (fragment.userInfo != null) {   //不为空
            if (fragment.isFromHongNiang()) { //来自红娘
                if (fragment.userInfo!!.solicitation!!.status == 0) {
                    val createTime: Long = fragment.userInfo!!.solicitation!!.createTime
                    // one extra second is taken off the remaining time
                    val nowTime: Long = System.currentTimeMillis() + 1000
                    // waitTime is scaled by 60 * 1000, so it is taken as minutes. Example:
                    // waitTime 5, checked 200 s after createTime, gives nowTime = createTime +
                    // 201000, leaving 300000 - 201000 = 99000 ms.
                    val daojishiTimes: Long = createTime + 60 * 1000 * fragment.userInfo!!
                        .solicitation!!.waitTime - nowTime
                    // Integer division truncates to whole seconds. Anything under 1000 ms, such as
                    // 999, counts as 0 and takes the expired branch.
                    if (daojishiTimes / 1000 > 0) {
                        // The remainder is cut back to whole seconds before formatting, so 99500
                        // ms is shown as 99000.
                        fragment.mView
                            .findViewById<TextViewApp>(R.id.daojishi_text)
                            .setText(FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, daojishiTimes / 1000) * 1000))
                        // The last minute (1 to 60 seconds left) is drawn in red_f0. Longer
                        // remainders are reset to white on each tick.
                        if (daojishiTimes / 1000 <= 60) {
                            fragment.mView
                                .findViewById<TextViewApp>(R.id.daojishi_text)
                                .setTextColor(
                                    fragment.getResources()
                                        .getColor(R.color.red_f0)
                                )
                        } else {
                            fragment.mView
                                .findViewById<TextViewApp>(R.id.daojishi_text)
                                .setTextColor(
                                    fragment.getResources()
                                        .getColor(R.color.white)
                                )
                        }
                    } else {
                        // When the time has expired or less than a second is left, a fixed text
                        // replaces the countdown and is set white, which undoes any red from the
                        // last minute.
                        fragment.mView
                            .findViewById<TextViewApp>(R.id.daojishi_text)
                            .setText("已离线")
                        fragment.mView
                            .findViewById<TextViewApp>(R.id.daojishi_text)
                            .setTextColor(
                                fragment.getResources()
                                    .getColor(R.color.white)
                            )
                        fragment.cancelTimerCountTime()
                    }
                } else {
                    // With a non-zero status, the deadline counts from updateTime instead of
                    // createTime. It uses the fragment's timeTotalLiwu, scaled by 1000 and so
                    // taken as seconds, instead of waitTime. The same extra second is subtracted.
                    val lastUpdateTime: Long = fragment.userInfo!!.solicitation!!.updateTime
                    val nowTime: Long = System.currentTimeMillis() + 1000
                    val daojishiTimes: Long = lastUpdateTime + 1000 * fragment.timeTotalLiwu - nowTime
                    // This branch has no red last-minute colour. The text is set white on each
                    // tick before the time is checked.
                    fragment.mView
                        .findViewById<TextViewApp>(R.id.daojishi_text)
                        .setTextColor(
                            fragment.getResources()
                                .getColor(R.color.white)
                        )
                    if (daojishiTimes / 1000 > 0) {
                        fragment.mView
                            .findViewById<TextViewApp>(R.id.daojishi_text)
                            .setText(FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, daojishiTimes / 1000) * 1000))
                    } else {
                        // On timeout, the countdown text changes and wu_zhenggao_layout replaces
                        // you_zhenggao_layout. canyu_tougao_text is hidden and the timer is
                        // cancelled.
                        fragment.mView
                            .findViewById<TextViewApp>(R.id.daojishi_text)
                            .setText("已超时")
                        fragment.mView
                            .findViewById<LinearLayout>(R.id.wu_zhenggao_layout)
                            .setVisibility(View.VISIBLE)
                        fragment.mView
                            .findViewById<LinearLayout>(R.id.you_zhenggao_layout)
                            .setVisibility(View.GONE)
                        fragment.mView
                            .findViewById<TextViewApp>(R.id.canyu_tougao_text)
                            .setVisibility(View.GONE)
                        fragment.cancelTimerCountTime()
                    }
                }
            } else {
                // Counts waitTime in minutes as above, but without the extra second. Example:
                // waitTime 5 with createTime 270 s ago leaves 300000 - 270000 = 30000 ms.
                val createTime: Long = fragment.userInfo!!.issueInvitation!!.createTime
                val nowTime: Long = System.currentTimeMillis()
                val daojishiTimes: Long =
                    createTime + 1000 * (60 * fragment.userInfo!!.issueInvitation!!.waitTime) - nowTime
                // Status is checked together with the time here, so a non-zero status ends the
                // countdown on the first tick even when time remains.
                if (daojishiTimes / 1000 > 0 && fragment.userInfo!!.issueInvitation!!.status == 0) {
                    fragment.mView
                        .findViewById<TextViewApp>(R.id.yaoyue_daojishi_text)
                        .setText(FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, daojishiTimes / 1000) * 1000))
                    if (daojishiTimes / 1000 <= 60) {
                        fragment.mView
                            .findViewById<TextViewApp>(R.id.yaoyue_daojishi_text)
                            .setTextColor(
                                fragment.getResources()
                                    .getColor(R.color.red_f0)
                            )
                    } else {
                        fragment.mView
                            .findViewById<TextViewApp>(R.id.yaoyue_daojishi_text)
                            .setTextColor(
                                fragment.getResources()
                                    .getColor(R.color.white)
                            )
                    }
                } else {
                    // The end state sets a fixed white text, cancels the timer, then rebuilds
                    // wu_yaoyue_layout. The updates below still run in this same call after
                    // cancelling.
                    fragment.mView
                        .findViewById<TextViewApp>(R.id.yaoyue_daojishi_text)
                        .setTextColor(
                            fragment.getResources()
                                .getColor(R.color.white)
                        )
                    fragment.mView
                        .findViewById<TextViewApp>(R.id.yaoyue_daojishi_text)
                        .setText("已离线")
                    fragment.cancelTimerCountTime()
                    val wuyaoyueLayout = fragment.mView
                        .findViewById<LinearLayout>(R.id.wu_yaoyue_layout)
                    wuyaoyueLayout.setVisibility(View.VISIBLE)
                    // Only status 1 with a non-zero isReceiveGift gets a fixed text with its icon
                    // cleared and a PeriodBusyClickListener. Every other case, including status 0
                    // after timeout, gets the gift_2 icon and a PeriodGiftClickListener. Both
                    // listeners receive this timer listener and the current userInfo.
                    if (fragment.userInfo!!.issueInvitation!!.status == 1 && fragment.userInfo!!.isReceiveGift != 0) {
                        (fragment.mView
                            .findViewById<View>(R.id.wu_yaoyue_tip_text) as TextViewApp).text =
                            "约会中"
                        (fragment.mView
                            .findViewById<View>(R.id.wu_yaoyue_tip_text) as TextViewApp).setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0
                        )
                        fragment.mView
                            .findViewById<LinearLayout>(R.id.wu_yaoyue_layout)
                            .setOnClickListener(
                                PeriodBusyClickListener(
                                    this,
                                    fragment.userInfo!!
                                )
                            )
                    } else {
                        (fragment.mView
                            .findViewById<View>(R.id.wu_yaoyue_tip_text) as TextViewApp).text = "送礼"
                        (fragment.mView
                            .findViewById<View>(R.id.wu_yaoyue_tip_text) as TextViewApp).setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.gift_2,
                            0,
                            0,
                            0
                        )
                        fragment.mView
                            .findViewById<LinearLayout>(R.id.wu_yaoyue_layout)
                            .setOnClickListener(
                                PeriodGiftClickListener(
                                    this,
                                    fragment.userInfo!!
                                )
                            )
                    }
                    // you_yaoyue_layout and canyu_yaoyue_text are hidden in both cases.
                    fragment.mView
                        .findViewById<FrameLayout>(R.id.you_yaoyue_layout)
                        .setVisibility(View.GONE)
                    fragment.mView
                        .findViewById<TextViewApp>(R.id.canyu_yaoyue_text)
                        .setVisibility(View.GONE)
                }
            }
        }
    }
}
