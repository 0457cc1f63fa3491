/*
 * Drives the invitation countdown in MineFragment. On each timer tick it recomputes the time left
 * from the invitation's creation time and wait time, then updates the countdown text. Once time is
 * up, or the status is no longer 0, it switches the screen to the no-invitation state. That switch
 * stops the fragment's timer, binds the empty layout to open FabuActivity and reloads data with
 * requestData(true). When userInfo is null, a tick does nothing.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.TextViewApp

import kotlin.math.max

import melvator.hzy.app.R
import melvator.hzy.app.publish.FabuActivity

//计时器刷新回调
class  CountdownListener(private var mineFragment: MineFragment) : TimerUtil.TimerListener {
        override fun periodTime() {
            mineFragment.userInfo?.run {
                // Remaining milliseconds, with waitTime in minutes. For example, createTime T with
                // waitTime 30 gives a deadline of T + 1,800,000 ms, and at T + 1,750,000 the
                // result is 50,000.
                val daojishiTime =
                    this.issueInvitation.createTime + 60 * this.issueInvitation.waitTime * 1000 - System.currentTimeMillis()
                //倒计时未结束且状态为0
                if (daojishiTime / 1000 > 0 && this.issueInvitation.status == 0) {
                    // Integer division makes anything under 1000 ms left count as expired, and the
                    // text shows whole seconds, so 50,999 ms displays as 50 seconds.
                    mineFragment.mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).text =
                        FormatTimeUtil.formatTimeMsToHmsEn(max(0L, daojishiTime / 1000) * 1000)
                    // The last 60 seconds are shown in red, so the 50,000 ms example turns red.
                    if (daojishiTime / 1000 <= 60) {
                        mineFragment.mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text)
                            .setTextColor(mineFragment.resources.getColor(R.color.red_f0))
                    } else {
                        mineFragment.mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text)
                            .setTextColor(mineFragment.resources.getColor(R.color.white))
                    }
                } else {
                    //时间外
                    mineFragment.mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).text =
                        "已离线"
                    mineFragment.mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text)
                        .setTextColor(mineFragment.resources.getColor(R.color.white))
                    // The fragment's timer is cancelled before the layouts are swapped and data is
                    // reloaded.
                    mineFragment.cancelTimerCountTime()
                    mineFragment.mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout).visibility =
                        View.VISIBLE
                    mineFragment.mView.findViewById<FrameLayout>(R.id.you_yaoyue_layout).visibility =
                        View.GONE
                    mineFragment.mView.findViewById<LinearLayout>(R.id.chexiao_fabu_layout).visibility =
                        View.GONE
                    // The empty layout's click handler is set again on each expiry and opens
                    // FabuActivity, ignoring fast repeat taps.
                    mineFragment.mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout)
                        .setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            FabuActivity.newInstance(mineFragment.mContext)
                        }
                    mineFragment.requestData(true)
                }
            }
        }
    }
