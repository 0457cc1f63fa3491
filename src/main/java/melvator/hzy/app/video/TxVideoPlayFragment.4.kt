package melvator.hzy.app.video

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import java.util.ArrayList
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.main.MainTabFragment
import org.greenrobot.eventbus.EventBus

class TxVideoPlayFragment : BaseFragment() {

    /**
     * 获取事件
     */
    var vodRequestEvent: VideoPlayFragmentActivity.VodRequestParamsEvent? = null


    /**
     * 总时间
     * 礼物倒计时
     */
    var totalTimeDurationLiwu: Long = 0

    /**
     * 每次请求时长
     */
    private val requestCountTimeDurationLiwu: Long = 1
    private val requestCountTimeDelayDurationLiwu: Long = 1

    private var timerUtilCountTimeLiwu: TimerUtil? = null
    /**
     * 是否允许请求位置信息
     */
    private var isAllowRequestLocation = false

    /**
     * 是否从其它地方进入
     */
    var isFromActivity = false

    /**
     * 待处理数据
     *
     * 1投稿  2邀约  3礼物
     *
     */
    private var isHasDaichuli = 0


    private val mList = ArrayList<DataInfoBean>()



    /**
     * 投资
     */
    private var joinSolicitation: DataInfoBean? = null

    var giftInfo: DataInfoBean? = null

    var joinInvitationInfo: DataInfoBean? = null

    /**
     * Applies only to a gift with a non-zero id and status 0. The remaining time is stored in
     * seconds. The accept and reject buttons are wired even after the time has run out.
     */
    private fun chuliLiwuData(): Boolean {
        val view = mView
        if (giftInfo != null && giftInfo!!.id.toInt() != 0 && giftInfo!!.status == 0) {
            totalTimeDurationLiwu = isHasChuliLiwuData()
            if (totalTimeDurationLiwu <= 0) {
                view.findViewById<TextViewApp>(R.id.daojishi_text_user).text = "送我礼物  已超时"
                view.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.GONE
                cancelTimerCountTimeLiwu()

                isHasDaichuli = 0

            } else {
                // Seconds are turned into milliseconds for formatting: 3725 becomes 3725000 ms,
                // which is 1h 2m 5s.
                view.findViewById<TextViewApp>(R.id.daojishi_text_user).text =
                    "送我礼物  " + FormatTimeUtil.formatTimeMsToHmsEn((Math.max(0L, totalTimeDurationLiwu) * 1000))

                view.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.VISIBLE

                isHasDaichuli = 3


                // The safe call inside does nothing until initTimerCountTimeLiwu has created the
                // timer.
                startTimerCountTimeLiwu()
                view.findViewById<LinearLayout>(R.id.liwu_info_layout_user).visibility = View.VISIBLE

                view.findViewById<ImageView>(R.id.liwu_img_user).setImageURLRound(
                    giftInfo!!.gift!!.url,
                    AppUtil.dp2px(6f)
                )
                view.findViewById<TextViewApp>(R.id.liwu_name_user).text = giftInfo!!.gift!!.name
                // The total is the unit price times the count, with a count below 1 treated as 1.
                // A price of 5 with a count of 0 gives 5; with a count of 3 it gives 15.
                view.findViewById<TextViewApp>(R.id.gift_price_text_user).text = AppUtil.formatPrice(giftInfo!!.gift!!.sellPrice * Math.max(1, giftInfo!!.giftNum))

            }
            (view.findViewById<View>(R.id.jujue_text) as TextViewApp).text = "拒绝"
            (view.findViewById<View>(R.id.tongyi_text) as TextViewApp).text = "同意"
            (view.findViewById<View>(R.id.jujue_text) as TextViewApp).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.tongyi_text) as TextViewApp).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.jujue_text) as TextViewApp).setOnClickListener(
                ChuliLiwuJujueListener(
                    this@TxVideoPlayFragment
                )
            )
            (view.findViewById<View>(R.id.tongyi_text) as TextViewApp).setOnClickListener(
                ChuliLiwuTongyiListener(
                    this
                )
            )
            // Returns true only while time remains, so the caller falls through to the next kind
            // of pending item once the gift has expired.
            return totalTimeDurationLiwu > 0
        }
        return false
    }


    /**
     * 是否来自投稿处理
     */
    private fun isFromChuliTougao(): Boolean {
        // entryTypeUser 8 means entry from submission handling.
        return vodRequestEvent != null && vodRequestEvent!!.entryTypeUser == 8
    }

    private fun isFromLiwuChuli(): Boolean {
        return vodRequestEvent != null && vodRequestEvent!!.entryTypeUser == 1
    }

    private fun isFromLiwuChuliYaoyue(): Boolean {
        return vodRequestEvent != null && vodRequestEvent!!.entryTypeUser == 10
    }


    /**
     * 初始化视图数据
     */
    private fun initViewDataUser(info: PersonInfoBean) {
        mView.findViewById<LinearLayout>(R.id.liwu_info_layout_user).visibility = View.GONE
        giftInfo = info.giftInfo
        joinInvitationInfo = info.joinInvitationInfo
        joinSolicitation = info.investment
        //entryTypeUser 1 礼物处理  10 礼物邀约处理
        if (isFromLiwuChuliYaoyue()) {
            if (chuliYaoyueData()) {
                // This overwrites the value that chuliLiwuData may have set.
                isHasDaichuli = 2
            } else if (chuliLiwuData()) {
                isHasDaichuli = 3
            } else if (chuliTougaoData()) {
                isHasDaichuli = 1
            } else {
                // Nothing is pending, so the countdown is cleared and the action bar hidden.
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0
                cancelTimerCountTimeLiwu()
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.GONE
            }
        } else if (isFromLiwuChuli()) {
            if (chuliLiwuData()) {
                isHasDaichuli = 3
            } else if (chuliYaoyueData()) {
                isHasDaichuli = 2
            } else if (chuliTougaoData()) {
                isHasDaichuli = 1
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0
                cancelTimerCountTimeLiwu()
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.GONE
            }
        } else {
            if (chuliTougaoData()) {
                isHasDaichuli = 1
            } else if (chuliYaoyueData()) {
                isHasDaichuli = 2
            } else if (chuliLiwuData()) {
                isHasDaichuli = 3
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0
                cancelTimerCountTimeLiwu()
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.GONE
            }
        }

    }


    /**
     * 处理某个礼物
     */
    internal fun requestChuliYaoyueLiwu(liwulanId: Int, status: Int, isPingbi: Boolean = false) {
        mContext.showDialogLoading(true)

        // Only 1 or null is sent for pingbi, never 0.
        val pingbi = if (isPingbi) {
            1
        } else {
            null
        }
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.chuliYaoyue(liwulanId, status, pingbi),
            mContext,
            this,
            RequestChuliYaoyueLiwuObserver(this, status, mContext)
        )
    }
    /**
     * 初始化倒计时
     */
    private fun initTimerCountTimeLiwu() {
        // Each tick removes one from totalTimeDurationLiwu, which is shown as seconds. The delay
        // and the period are both 1.
        timerUtilCountTimeLiwu = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                totalTimeDurationLiwu -= 1
                // The tip is recomputed on every tick with the same priority as initViewDataUser.
                // It is empty when nothing is pending.
                val tipText: String
                if (isFromLiwuChuliYaoyue()) {
                    tipText =
                        if (isHasChuliYaoyueData() > 0 || isHasChuliLiwuData() > 0) "送我礼物"
                        else if (isHasChuliTougaoData() > 0) "收到投稿" else ""
                } else if (isFromLiwuChuli()) {
                    tipText =
                        if (isHasChuliLiwuData() > 0 || isHasChuliYaoyueData() > 0) "送我礼物"
                        else if (isHasChuliTougaoData() > 0) "收到投稿" else ""
                } else {
                    tipText =
                        if (isHasChuliTougaoData() > 0) "收到投稿"
                        else if (isHasChuliYaoyueData() > 0 || isHasChuliLiwuData() > 0) "送我礼物" else ""
                }
                // On expiry the action views are hidden and the timer stops itself, so the counter
                // is not decremented again.
                if (totalTimeDurationLiwu <= 0) {
                    (mView.findViewById<View>(R.id.daojishi_text_user) as TextViewApp).text = "$tipText  已超时"
                    (mView.findViewById<View>(R.id.action_tip_text_layout) as LinearLayout).visibility =
                        View.GONE
                    (mView.findViewById<View>(R.id.action_bot_layout) as LinearLayout).visibility =
                        View.GONE
                    cancelTimerCountTimeLiwu()
                } else {
                    (mView.findViewById<View>(R.id.daojishi_text_user) as TextViewApp).text =
                        "$tipText  " + FormatTimeUtil.formatTimeMsToHmsEn((Math.max(0L, totalTimeDurationLiwu) * 1000L))
                    (mView.findViewById<View>(R.id.action_tip_text_layout) as LinearLayout).visibility =
                        View.VISIBLE
                    (mView.findViewById<View>(R.id.action_bot_layout) as LinearLayout).visibility =
                        View.VISIBLE
                }
            }
        })
    }


    /**
     * 开始倒计时
     */
    private fun startTimerCountTimeLiwu() {
        // Any running countdown is cancelled before starting, because chuliLiwuData calls this on
        // every refresh.
        cancelTimerCountTimeLiwu()
        // This throws ClassCastException if mContext is not an Activity.
        timerUtilCountTimeLiwu?.startTimer(
            mContext as Activity,
            requestCountTimeDelayDurationLiwu,
            requestCountTimeDurationLiwu
        )
    }


    /**
     * 取消倒计时
     */
    internal fun cancelTimerCountTimeLiwu() {
        timerUtilCountTimeLiwu?.cancelTime()
    }

    override fun retry() {
        showEmptyLoading()
        //判断是否从其它地方进入
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }

    }

    /**
     * 如果搜索框为空,搜索时就是搜索全部
     */
    private fun getSearchContent(): String? {
        return if (getKeyWord().isEmpty()) null else getKeyWord()
    }

    /**
     * 获取搜索性别
     */
    private fun requestGetSex(): Int? {
        // The filters come only from a MainTabFragment parent. Under any other parent they are
        // null.
        val fragment = parentFragment
        if (fragment is MainTabFragment) {
            return fragment.requestGetSex()
        }
        return null
    }

    /**
     * 获取搜索年龄范围
     */
    private  fun requestGetAgeGroup(): String? {
        val fragment = parentFragment
        if (fragment is MainTabFragment) {
            return fragment.requestGetAgeGroup()
        }
        return null
    }

    /**
     * 获取地区类型
     */
    private fun requestGetAddrType(): Int? {
        val fragment = parentFragment
        if (fragment is MainTabFragment) {
            return fragment.requestGetAddrType()
        }
        return null
    }

    /**
     * 获取币数范围
     */
    private fun requestGetCoinNum(): String? {
        val fragment = parentFragment
        if (fragment is MainTabFragment) {
            return fragment.requestGetCoinNum()
        }
        return null
    }
    /**
     * 获取排序类型
     */
    private  fun requestGetSortType(): Int? {
        val fragment = parentFragment
        if (fragment is MainTabFragment) {
            return fragment.requestGetSortType()
        }
        return null
    }


    /**
     * 请求搜索
     */
    override fun requestSearchData(isFirst: Boolean) {
        // This does nothing before the root view is initialised.
        if (!isInitRoot()) {
            return
        }
        // A full-page loader is shown for an empty list. With items present, a dialog is shown,
        // but only while visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }

        requestData(isFirst)

    }

    /**
     * 获取位置信息
     */
    fun requestLocation(isResetRetryNum: Boolean = true) {
        // This does nothing unless setAllowRequestLocation(true) was called.
        if (isAllowRequestLocation) {
            // A coordinate of exactly 0.0 in either field is treated as having no location.
            if (getLatitude(mContext) == 0.0 || getLongitude(mContext) == 0.0) {
                // The retry count is reset only on request, and only when hosted by MainActivity.
                if (isResetRetryNum) {

                    if (mContext is MainActivity) {
                        (mContext as MainActivity).setRetryNum(0)
                    }
                }
                val location = RefreshLocation()
                location.setForceRequest(true)
                // The forced refresh request is posted over EventBus rather than called directly.
                EventBus.getDefault().post(location)
            }
        }

    }

    fun setAllowRequestLocation(allowRequestLocation: Boolean) {
        isAllowRequestLocation = allowRequestLocation
    }


}
