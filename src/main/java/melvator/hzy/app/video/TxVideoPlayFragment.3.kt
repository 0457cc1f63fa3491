package melvator.hzy.app.video

import android.util.Log
import android.os.Bundle
import android.view.View
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import kotlinx.android.synthetic.main.fragment_tx_video_play.view.*
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melvator.hzy.app.main.ChuliTougaoActivity
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

/**
 * 视频播放
 */
class TxVideoPlayFragment:BaseFragment() {
    var myVideoView: NormalGSYVideoPlayer? = null
    lateinit var orientationUtils: OrientationUtils


    var categoryId = 0
    private var entryType = 0
    private var isFromActivity = false
    var id = 0

    private var index = 1

    private var giftInfo:DataInfoBean?=null
    private var joinInvitationInfo:DataInfoBean?=null

    private var timerCountTimeLiwu: Timer? = null
    private var timeTask: TimerTask? = null
    private val timeTotalLiwu = 0
    /**
     * One countdown value is shared by whichever of submission, invitation or gift was shown last.
     */
    var totalTimeDurationLiwu = 0L //剩余时长（秒）
    private var joinSolicitation:DataInfoBean?=null

    /**
     * This state is set by the chuli* methods and the timer tick. It decides what each tick
     * refreshes.
     */
    private var isHasDaichuli = 0  //0无  1待处理投稿  2待处理邀约

    companion object {
        fun newInstance(entryType: Int, isFromActivity:Boolean=false, categoryId:Int=0): TxVideoPlayFragment {
            val fragment = TxVideoPlayFragment()
            val bundle = Bundle()
            // Only entryType 1 gets a top margin, 180 dp converted to pixels.
            if(entryType==1){
                bundle.putInt("marginTop", AppUtil.dp2px(180f))
            }
            bundle.putInt("entryType", entryType)
            bundle.putInt("categoryId", categoryId)
            bundle.putBoolean("isFromActivity",isFromActivity)
            fragment.arguments = bundle
            return fragment
        }
    }


    private fun chuliTougaoData():Boolean{
        var isHas = false
        // A submission counts as pending only when it is present, has a nonzero id and has status
        // 0.
        if(joinSolicitation!=null&&joinSolicitation!!.id.toInt() != 0&&joinSolicitation!!.status==0) {
            //待处理投稿数据
            totalTimeDurationLiwu = isHasChuliTougaoData()
            if(totalTimeDurationLiwu>0){
                // The formatter takes milliseconds, so seconds are scaled by 1000. For example,
                // 125 s becomes 125000 ms. The max keeps a negative value from being shown.
                mView.daojishi_text_user.text = "收到投稿  ${FormatTimeUtil.formatTimeMsToHmsEn(max(0L,totalTimeDurationLiwu) * 1000)}"
                mView.action_tip_text_layout.visibility = View.VISIBLE
                mView.action_bot_layout.visibility = View.VISIBLE
                isHasDaichuli = 1
                startTimerCountTimeLiwu()
            }else{
                mView.daojishi_text_user.text = "收到投稿  已超时"
                mView.action_tip_text_layout.visibility = View.GONE
                mView.action_bot_layout.visibility = View.GONE
                isHasDaichuli = 0
                cancelTimerCountTimeLiwu()
            }
            mView.jujue_text.visibility = View.GONE
            mView.tongyi_text.text = "去处理"
            mView.tongyi_text.visibility = View.VISIBLE

            mView.tongyi_text.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Fast repeated taps are dropped so the handling screen is not opened twice.
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    ChuliTougaoActivity.newInstance(mContext,joinSolicitation!!.id.toInt())
                }
            })

            // Returns true only while time remains. An expired submission still gets its status
            // text and button set.
            isHas = totalTimeDurationLiwu>0
        }
        return isHas
    }

    //邀约数据剩余时间（秒）
    private fun isHasChuliYaoyueData():Long{
        if(joinInvitationInfo != null&&joinInvitationInfo!!.id.toInt() != 0&&joinInvitationInfo!!.status==0){
            // Remaining seconds: createTime is in ms and waitTime in minutes. With waitTime 5 the
            // window is 300000 ms; 90 s after createTime this gives 210. Integer division
            // truncates, so under one second left yields 0.
            return (joinInvitationInfo!!.issueInvitation.createTime+joinInvitationInfo!!.issueInvitation.waitTime*60*1000-System.currentTimeMillis())/1000
        }
        return 0L
    }

    private fun chuliYaoyueData():Boolean{
        var isHas = false
        if(joinInvitationInfo != null&&joinInvitationInfo!!.id.toInt() != 0&&joinInvitationInfo!!.status==0){
            totalTimeDurationLiwu = isHasChuliYaoyueData()
            if(totalTimeDurationLiwu>0){
                mView.daojishi_text_user.text = "送我礼物  ${FormatTimeUtil.formatTimeMsToHmsEn(max(0L,totalTimeDurationLiwu) * 1000)}"
                mView.action_tip_text_layout.visibility = View.VISIBLE
                mView.action_bot_layout.visibility = View.VISIBLE
                isHasDaichuli = 2
                startTimerCountTimeLiwu()

                mView.liwu_info_layout_user.visibility = View.VISIBLE
                mView.liwu_img_user.setImageURLRound(joinInvitationInfo!!.gift!!.url , AppUtil.dp2px(6f))
                mView.liwu_name_user.text = joinInvitationInfo!!.gift!!.name
                // The unit price is multiplied by the count, with a floor of 1. A sellPrice of 5
                // with giftNum 3 shows 15, and giftNum 0 shows 5.
                mView.gift_price_text_user.text = AppUtil.formatPrice(joinInvitationInfo!!.gift!!.sellPrice * max(joinInvitationInfo!!.giftNum ,1))
            }else{
                mView.daojishi_text_user.text = "送我礼物  已超时"
                mView.action_tip_text_layout.visibility = View.GONE
                cancelTimerCountTimeLiwu()
                mView.action_bot_layout.visibility = View.GONE
                isHasDaichuli = 0
            }

            mView.jujue_text.text = "拒绝"
            mView.tongyi_text.text = "同意"

            mView.jujue_text.visibility = View.VISIBLE
            mView.tongyi_text.visibility = View.VISIBLE

            mView.jujue_text.setOnClickListener{
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // The second argument is 0 here, while the gift refuse button passes 1.
                YaoyueConfirmDialog.newInstance(joinInvitationInfo!!.id,0,"")
                    .show(childFragmentManager,"1")
            }
            mView.tongyi_text.setOnClickListener {

                // Remaining time is read again at tap time rather than taken from the last tick.
                // It is 0 once the invitation is no longer pending with status 0.
                val validityPeroid = isHasChuliYaoyueData().toInt()
                if(validityPeroid==0){
                    GlobalScope.launch(Main){
                        mActivity!!.confirmDialog("如邀约过期")
                    }
                    return@setOnClickListener
                }

                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                YaoyueConfirmDialog.newInstance(joinInvitationInfo!!.id,0,"")
                    .show(childFragmentManager,"1")
            }

            isHas = totalTimeDurationLiwu>0
        }
        return isHas
    }

    //礼物数据剩余时间（秒）
    private fun isHasChuliLiwuData():Long{
        if(giftInfo != null&&giftInfo!!.id.toInt() != 0&&giftInfo!!.status==0){
            return (giftInfo!!.createTime+timeTotalLiwu*1000-System.currentTimeMillis())/1000
        }
        return 0L
    }

    //待处理礼物数据 status 0待处理
    private fun chuliLiwuData():Boolean{
        var isHas = false
        // Without a view nothing is rendered and the method returns false.
        if(mView!=null){
            if(giftInfo != null&&giftInfo!!.id.toInt() != 0&&giftInfo!!.status==0){
                totalTimeDurationLiwu = isHasChuliLiwuData()

                if(totalTimeDurationLiwu>0){
                    mView!!.daojishi_text_user.text = "送我礼物  ${FormatTimeUtil.formatTimeMsToHmsEn(max(0L,totalTimeDurationLiwu) * 1000)}"
                    mView!!.action_tip_text_layout.visibility = View.VISIBLE
                    mView!!.action_bot_layout.visibility = View.VISIBLE
                    isHasDaichuli = 2
                    startTimerCountTimeLiwu()

                    mView!!.liwu_info_layout_user.visibility = View.VISIBLE
                    mView!!.liwu_img_user.setImageURLRound(giftInfo!!.gift!!.url , AppUtil.dp2px(6f),false, 0,0,0,null,false)
                    mView!!.liwu_name_user.text = "${giftInfo!!.gift!!.name}"
                    mView!!.gift_price_text_user.text = "${AppUtil.formatPrice(giftInfo!!.gift!!.sellPrice * max(giftInfo!!.giftNum ,1))}"
                }else{
                    mView!!.daojishi_text_user.text = "送我礼物  已超时"
                    mView!!.action_tip_text_layout.visibility = View.GONE
                    cancelTimerCountTimeLiwu()
                    mView!!.action_bot_layout.visibility = View.GONE
                    isHasDaichuli = 0
                }

                mView!!.jujue_text.text = "拒绝"
                mView!!.tongyi_text.text = "同意"

                mView!!.jujue_text.visibility = View.VISIBLE
                mView!!.tongyi_text.visibility = View.VISIBLE

                mView!!.jujue_text.setOnClickListener{
                    YaoyueConfirmDialog.newInstance(giftInfo!!.id,1,"")
                        .show(childFragmentManager,"1")
                }
                mView!!.tongyi_text.setOnClickListener {

                    val validityPeroid = isHasChuliLiwuData().toInt()
                    if(validityPeroid==0){
                        GlobalScope.launch(Main){
                            mActivity!!.confirmDialog("如邀约过期")
                        }
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Main){
                        // Once status is 1, isHasChuliLiwuData returns 0, so a second tap takes
                        // the expired branch instead of confirming again.
                        giftInfo!!.status = 1

                        GlobalScope.launch(Main) {
                            confirmDialog("送出")
                        }

                    }
                }

                isHas = totalTimeDurationLiwu>0
            }
        }
        return isHas
    }

    /**
     * Both calls are null-safe, so this can run before any timer was started.
     */
    fun cancelTimerCountTimeLiwu() {
        Log.e("主播心动女神","cancelTimerCountTime")
        try {
            timeTask?.cancel()
            timerCountTimeLiwu?.cancel()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun startTimerCountTimeLiwu() {
        val delay: Long = 1000
        val period: Long = 1000

        timerCountTimeLiwu = null
        timeTask = null

        timerCountTimeLiwu = Timer()
        timeTask = object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the Timer's own background thread, so every view
                // update is posted to the main dispatcher.
                GlobalScope.launch(Main) {
                    // isHasDaichuli selects the countdown source: 1 reads submission data, 2 reads
                    // invitation data. Any other value makes each tick do nothing.
                    if(isHasDaichuli==1){
                        totalTimeDurationLiwu = isHasChuliTougaoData()
                        mView!!.daojishi_text_user.text = "收到投稿  ${FormatTimeUtil.formatTimeMsToHmsEn(max(0L,totalTimeDurationLiwu) * 1000)}"
                        if(totalTimeDurationLiwu<=0){
                            mView!!.daojishi_text_user.text = "收到投稿  已超时"
                            mView!!.action_tip_text_layout.visibility = View.GONE
                            mView!!.action_bot_layout.visibility = View.GONE

                            // Resetting the state before cancelling means a tick already queued on
                            // the main thread also does nothing.
                            isHasDaichuli = 0
                            cancelTimerCountTimeLiwu()
                        }
                    }else if(isHasDaichuli==2){
                        totalTimeDurationLiwu = isHasChuliYaoyueData()
                        mView!!.daojishi_text_user.text = "送我礼物  ${FormatTimeUtil.formatTimeMsToHmsEn(max(0L,totalTimeDurationLiwu) * 1000)}"
                        if(totalTimeDurationLiwu<=0){
                            mView!!.daojishi_text_user.text = "送我礼物  已超时"
                            mView!!.action_tip_text_layout.visibility = View.GONE
                            mView!!.action_bot_layout.visibility = View.GONE

                            isHasDaichuli = 0
                            cancelTimerCountTimeLiwu()
                        }
                    }
                }
            }
        }
        // The first tick comes one second after scheduling and then repeats every second until
        // cancelled.
        timerCountTimeLiwu!!.schedule(timeTask, delay, period)
    }

}
