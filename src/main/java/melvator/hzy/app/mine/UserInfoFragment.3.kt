package melvator.hzy.app.mine

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.TextViewApp
import melvator.hzy.app.R
import melvator.hzy.app.main.ChuliTougaoActivity
import melvator.hzy.app.message.MessageListFragment
import melvator.hzy.app.qrcode.zxing.QRCodeUtil

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class UserInfoFragment : BaseFragment() {

    companion object {
        /**
         * Both values go into the arguments bundle so they are restored when the fragment is
         * recreated.
         */
        fun newInstance(objectId : Int, entryType : Int) : UserInfoFragment {
            val fragment = UserInfoFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    internal var objectId = 0

    private var timerUtilCountTimeLiwu: TimerUtil? = null
    private var totalTimeDurationLiwu = 0L
    private val requestCountTimeDelayDurationLiwu = 0L
    private val requestCountTimeDurationLiwu = 0L
    internal val timeTotalLiwu = 0

    private var timerUtilCountTimefenyong: TimerUtil? = null
    private var totalTimeDurationfenyong = 0L
    private val requestCountTimeDelayDurationfenyong = 0L
    private val requestCountTimeDurationfenyong = 0L

    private var timerUtilCountTime: TimerUtil? = null
    private val requestCountTimeDelayDuration = 0L
    private val requestCountTimeDuration = 0L

    private var joinSolicitation: DataInfoBean? = null
    internal var joinInvitationInfo: DataInfoBean? = null

    private var url = ""

    internal var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    internal val mList = ArrayList<DataInfoBean>()
    private var isHasDaichuli = 0

    private var width = 0

    private var bitmapQR : Bitmap? = null

    private fun startTimerCountTimeLiwu() {
        // Cancelling first keeps a restart from running two timers at once.
        cancelTimerCountTimeLiwu()
        timerUtilCountTimeLiwu?.startTimer(
            mContext as Activity,
            requestCountTimeDelayDurationLiwu,
            requestCountTimeDurationLiwu
        )
    }

    private fun cancelTimerCountTimeLiwu() {
        timerUtilCountTimeLiwu?.cancelTime()
    }

    private fun initTimerCountTimefenyong() {
        timerUtilCountTimefenyong = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // Each tick takes one off the count. The count is in seconds, hence the * 1000
                // when it is formatted.
                totalTimeDurationfenyong--

                if (totalTimeDurationfenyong <= 0) {
                    cancelTimerCountTimefenyong()
                    mView.findViewById<TextViewApp>(R.id.fenyong_jiacheng_shijian_text).text = "分佣加成剩余时间：00:00:00"
                } else {
                    mView.findViewById<TextViewApp>(R.id.fenyong_jiacheng_shijian_text).text =
                        "分佣加成剩余时间：${FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, totalTimeDurationfenyong) * 1000)}"
                }
            }
        })
    }

    private fun startTimerCountTimefenyong() {
        cancelTimerCountTimefenyong()
        timerUtilCountTimefenyong?.startTimer(
            mContext as Activity,
            requestCountTimeDelayDurationfenyong,
            requestCountTimeDurationfenyong
        )
    }

    private fun cancelTimerCountTimefenyong() {
        timerUtilCountTimefenyong?.cancelTime()
    }

    internal fun initViewDataVodListDanshen(info : PersonInfoBean) {
        mList.clear()
        mList.addAll(info.singleInfo.informationList)
        mView.findViewById<TextViewApp>(R.id.shipin_shuliang_text).text = "视频${mList.size}"
        mAdapter?.notifyDataSetChanged()

        //非明片 - 需有余额或投稿
        if (isHasDaichuli == 0 && !isFromMingpianjia() && mContext.getUserId() != objectId
            && info.isPrivate != 0 && mContext.getBanlance() < 200
        ) {
            mView.findViewById<LinearLayout>(R.id.shipin_shuliang_text_layout).visibility = View.GONE
            mView.findViewById<RecyclerView>(R.id.recycler_view_vod).visibility = View.GONE
        } else {
            mView.findViewById<LinearLayout>(R.id.shipin_shuliang_text_layout).visibility = View.VISIBLE
            mView.findViewById<RecyclerView>(R.id.recycler_view_vod).visibility =
                if (mList.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
    }

    internal fun requestChuliYaoyueLiwu(liwulanId : Int, status : Int, isPingbi : Boolean = false) {
        mContext.showDialogLoading(true)
        // The flag is sent as 1 only when blocking. Otherwise null is passed, never 0.
        val isPingbiStr = if (isPingbi) 1 else null
        val call = BaseRequestUtil.getHttpApi().chuliYaoyue(liwulanId, status, isPingbiStr)
        BaseRequestUtil.requestApiString(
            call,
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    // Status 2 is a rejection, which only refreshes the coin balance.
                    if (status == 2) {
                        //拒绝请求
                        requestCoin(false)
                    } else {//接受邀约
                        // A missing duration counts as 0, which leaves the bonus layout hidden and
                        // no countdown started.
                        val timeDuration = if (t.timeDuration != null) t.timeDuration.toString().toLong() else 0L
                        if (timeDuration > 0) {
                            mView.findViewById<LinearLayout>(R.id.action_fenyong_layout).visibility =
                                View.VISIBLE
                            totalTimeDurationfenyong = timeDuration
                            startTimerCountTimefenyong()
                        }
                    }
                }

                override fun error(errorInfo: String) {
                }
            }
        )
    }

    private fun initTimerCountTime() {
        timerUtilCountTime = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // Polling stops once the invitation is no longer pending or its wait window has
                // passed.
                if (isHasChuliYaoyueData() <= 0) {
                    cancelTimerCountTime()
                }
            }
        })
    }

    private fun startTimerCountTime() {
        cancelTimerCountTime()
        timerUtilCountTime?.startTimer(
            mContext as Activity,
            requestCountTimeDelayDuration,
            requestCountTimeDuration
        )
    }

    internal fun cancelTimerCountTime() {
        timerUtilCountTime?.cancelTime()
    }

    internal fun requestLahei() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().laheiPerson(mContext.getUserId(), objectId),
            mContext,
            this,
            object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    // The message list is asked to refresh only after the server accepts the
                    // block.
                    EventBusUtil.post(MessageListFragment.RefreshMsgListEvent())
                }

                override fun error(errorInfo: String) {
                }
            }
        )
    }

    private fun setBitmapQR() {
        // The QR side length is 120 dp converted to pixels.
        width = AppUtil.dp2px(120f)
        // The URL and QR bitmap are built on the io scheduler. The image is set on the main
        // thread. Errors are only printed, so the image is left unchanged.
        Observable.create(Observable.OnSubscribe<Boolean> { subscriber: Subscriber<in Boolean> ->
            url = getString(
                R.string.url_base_format_download,
                getString(R.string.share_html_download),
                "",
                "",
                mContext.getUserId().toString(),
                "2"
            )

            bitmapQR = QRCodeUtil.createQRCodeBitmap(url, width)

            subscriber.onNext(true)
            subscriber.onCompleted()

        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<Boolean> {
                override fun call(t: Boolean?) {
                    mView.findViewById<ImageView>(R.id.erweima_tip_img)
                        .setImageBitmap(bitmapQR)
                }
            }, Action1<Throwable> { throwable: Throwable -> throwable.printStackTrace() })
    }

    private fun isHasChuliTougaoData(): Long {
        // No solicitation means nothing to count down, so 0 is returned.
        joinSolicitation ?: return 0

        return if (joinSolicitation!!.id.toInt() != 0 && joinSolicitation!!.status == 0) {
            // Remaining seconds until the wait window closes, e.g. createTime = now − 60000 and
            // waitTime = 5 give (300000 − 60000) / 1000 = 240. The result can be negative.
            val time = (joinSolicitation!!.solicitationInfo.createTime + joinSolicitation!!.solicitationInfo.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
            if (time > 0 && (joinSolicitation!!.solicitationInfo.status == 0)) {
                time
            } else {
                (joinSolicitation!!.solicitationInfo.updateTime + timeTotalLiwu * 1000 - System.currentTimeMillis()) / 1000
            }
        } else {
            0
        }
    }

    private fun chuliTougaoData(): Boolean {
        var isShowRedPoint = false

        if (joinSolicitation != null && joinSolicitation!!.id.toInt() != 0 && joinSolicitation!!.status == 0
        ) {
            // A result of 0 or less is treated as timed out below.
            totalTimeDurationLiwu = isHasChuliTougaoData()

            if (totalTimeDurationLiwu <= 0) {
                //已超时
                mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text = "收到投稿  已超时"
                mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.GONE
                cancelTimerCountTimeLiwu()
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text =
                    "收到投稿  ${
                        FormatTimeUtil.formatTimeMsToHmsEn(
                            Math.max(
                                0L,
                                totalTimeDurationLiwu
                            ) * 1000
                        )
                    }"
                mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.VISIBLE
                startTimerCountTimeLiwu()
            }

            mView.findViewById<TextViewApp>(R.id.jujue_text).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.tongyi_text).text = "去处理"
            mView.findViewById<TextViewApp>(R.id.tongyi_text).visibility = View.VISIBLE
            // The listener is set again on each call. Rapid repeat taps are ignored before the
            // activity opens.
            mView.findViewById<TextViewApp>(R.id.tongyi_text).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }

                ChuliTougaoActivity.newInstance(mContext, joinSolicitation!!.id.toInt())
            }

            // The red point shows only for a pending solicitation that still has time left. Every
            // other case returns false.
            isShowRedPoint = totalTimeDurationLiwu > 0
        }

        return isShowRedPoint
    }

    private fun isHasChuliYaoyueData(): Long {
        // Same calculation as the solicitation case: createTime plus waitTime minutes, minus now,
        // in seconds. It returns 0 when there is no pending invitation.
        return if (joinInvitationInfo != null && joinInvitationInfo!!.id.toInt() != 0 && joinInvitationInfo!!.status == 0) {
            (joinInvitationInfo!!.issueInvitation.createTime + joinInvitationInfo!!.issueInvitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
        } else {
            0
        }
    }

}
