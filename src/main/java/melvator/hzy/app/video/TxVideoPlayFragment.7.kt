package melvator.hzy.app.video

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BaseResponse
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getSingeInfoStatus
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout
import java.util.ArrayList
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.message.MessageListFragment
import melvator.hzy.app.mine.UpdateInfoActivity
import melvator.hzy.app.util.isNoLoginToLogin
import melvator.hzy.app.util.requestLike

/**
 * 腾讯云短视频播放
 */
class TxVideoPlayFragment : BaseFragment() {

    /**视频列表*/
    private val mList = arrayListOf<DataInfoBean>()

    private var isMuteVod = false
    private var musicNoteLayout: MusicalNoteLayout? = null
    private var myVodPlayer: TXVideoBaseView? = null
    //---------------------------------点赞动画-----------------------------------------
    private lateinit var timer: Timer
    /**旋转角度*/
    private val num = floatArrayOf(-20f, -10f, 0f, 10f, 20f)

    /**连续点击动画次数*/
    private val COUNTS = 2//点击次数
    /**第一次点击 和 最后一次点击 的时间间隔*/
    private val DURATION = (1 * 1000).toLong()//规定有效时间
    /**点击次数跟数组的长度有关 */
    private var mHits = LongArray(COUNTS)
    //---------------------------------点赞动画-----------------------------------------

    //======定时器======
    object TimerHandler : Handler(Looper.getMainLooper())

    companion object {
        fun newInstance(entryType: Int, isFromActivity: Boolean = false, categoryId: Int = 0): TxVideoPlayFragment {
            val fragment = TxVideoPlayFragment()
            val bundle = Bundle()
            // marginTop is only put for entryType 1, so readers need a default when it is absent.
            if (entryType == 1) {
                bundle.putInt("marginTop", AppUtil.dp2px(180f))
            }
            bundle.putInt("entryType", entryType)
            bundle.putInt("categoryId", categoryId)
            bundle.putBoolean("isFromActivity", isFromActivity)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 1s内连续点击
     * @param root_view 根视图
     * @param info 当前视频info
     */
    private fun continuousClick(event: MotionEvent?, root_view: RelativeLayout, info: DataInfoBean, dianzan_text_part: TextView) {

        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        //为数组最后一位赋值
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        // After the shift, mHits[0] holds the previous tap, so any two taps under DURATION apart
        // trigger. Example: taps at 5000 and 5600 ms give [5000, 5600], and 5000 >= 5600 - 1000
        // passes. The array is not cleared here, so each further tap within 1 s of the last one
        // triggers again.
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            LogUtil.show("=======连续点击屏幕" + COUNTS + "次===", "multiClick")

            // Stops here when isNoLoginToLogin returns false.
            if (!isNoLoginToLogin(mContext)) {
                return
            }
            // A status of 0 shows the complete-profile prompt instead of the heart. Confirming it
            // opens UpdateInfoActivity.
            if (mContext.getSingeInfoStatus() == 0) {
                val dialog = AppTipDialogFragment.newInstance(
                        "请先完善资料\n才能点赞、收藏对方并参与互动邀约",
                        "",
                        R.color.gray_3,
                        true,
                        true,
                        "完善资料",
                        "取消",
                        R.color.white,
                        R.color.gray_6,
                        R.drawable.maincolor_big_bg_selector,
                        R.drawable.corner_big_gray_ec_gradient,
                        true
                )
                dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onDestroy() {
                    }

                    override fun onConfirmClick() {
                        UpdateInfoActivity.newInstance(mContext, 0, 1)
                    }
                }
                dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                return
            }
            val iv = ImageView(mContext)
            val params = RelativeLayout.LayoutParams(AppUtil.dp2px(80f), AppUtil.dp2px(80f))
            // event must be non-null once the tap count is reached. The 80dp heart is centred on
            // the touch x and placed 120dp above the touch y.
            params.leftMargin = (event!!.x - AppUtil.dp2px(40f)).toInt()
            params.topMargin = (event.y - AppUtil.dp2px(120f)).toInt()

            iv.setImageResource(R.drawable.video_like_2)
            iv.layoutParams = params
            iv.alpha = 1.0f
            root_view.addView(iv)

            //添加动画  先为动画集设置延时 然后执行(rotate、scale、alpha、translation)，再延时消失
            val animationSet: AnimationSet?
            animationSet = AnimationSet(true)
            // nextInt(5) gives an index from 0 to 4, so it must match the five angles in num.
            animationSet.addAnimation(AnimUtils.rotateAnim(0, 0, num[Random().nextInt(5)]))
            animationSet.addAnimation(AnimUtils.scaleAnim(100, 1.5f, 1.0f, 0))
            animationSet.addAnimation(AnimUtils.scaleAnim(500, 1.0f, 1.5f, 200))
            animationSet.addAnimation(AnimUtils.alphaAnim(1.0f, 0.0f, 500, 200))
            animationSet.addAnimation(AnimUtils.translationAnim(500, 0f, 0f, 0f, -400f, 100))
            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    LogUtil.show("onAnimationEnd " + Thread.currentThread().name + "  animationSet.getDuration:" + animationSet.duration , "animationSet")
                    //恢复快滚动监听
                    viewPagerLayoutManager.setIsCanScrollVertical(true)
                }

                // Vertical paging is blocked while the heart animates and is allowed again in
                // onAnimationEnd.
                override fun onAnimationStart(animation: Animation?) {
                    LogUtil.show("onAnimationStart " + Thread.currentThread().name , "animationSet")
                    //禁止快滚动监听
                    viewPagerLayoutManager.setIsCanScrollVertical(false)
                }
            })

            iv.startAnimation(animationSet)
            //动画结束后移除爱心
            TimerHandler.postDelayed({ root_view.removeView(iv) }, 500)

            //-------未点赞时请求点赞---------
            val userInfo = info.informationInfo
            // A double tap only sends a like when isPraise is 0; it never removes one.
            if (userInfo.isPraise == 0) {
                val userId = userInfo.userId
                requestLikeDouble(userId, dianzan_text_part,userInfo)
            }
        }
    }

    private fun requestLikeDouble(objectId: Int, dianzan_text_part: TextView, userInfo: DataInfoBean) {
        // A disabled like label means no request is sent.
        if (!dianzan_text_part.isEnabled) {
            return
        }
        //点赞接口
        requestLike(mContext, this,  userInfo,0,
                objectId,dianzan_text_part, hashCode().toString())
    }

    /**
     * timer must already be assigned, because reading an uninitialized lateinit throws. A
     * cancelled Timer cannot schedule again, so a new one is made. The task runs on the Timer
     * thread and replaces mHits with zeros once DURATION passes.
     */
    private fun multiClickTimer() {
        timer.cancel()
        timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                //超出有效时间，清空点击记录
                mHits = LongArray(COUNTS)
            }
        }
        timer.schedule(timerTask, DURATION)
    }

    /**
     * 释放资源
     */
    private fun releaseAnim() {

        // Progress views are reset before the player stops. Clearing the listener and the
        // reference turns later myVodPlayer calls into no-ops.
        currentVod?.apply {
            progress = 0
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.progress = progress
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.max = maxProgress
            myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text = ""
        }

        myVodPlayer?.pausePlayer()
        myVodPlayer?.stopPlayer()
        myVodPlayer?.stopLoadingAnim()
        //置空
        myVodPlayer?.setVodStatusListener(null)
        myVodPlayer = null
        //停止音乐谱动画
        musicNoteLayout?.cancel()
        musicNoteLayout = null
    }

    /**
     * Returns mList itself, so callers change the fragment's own list.
     */
    fun getListData(): ArrayList<DataInfoBean> {
        return mList
    }

    /**
     * 拉黑、屏蔽用户
     * @param unfriendedId 被拉黑用户id
     */
    private fun requestLahei(info: DataInfoBean, isHeiView: Int, objectId: Int, unfriendedId: Int) {
        if (isHeiView == 0) {
            //请求拉黑
            mContext.showDialogLoading(true)
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().laheiPerson(mContext.getUserId(), unfriendedId), mContext, this,
                    object : HttpObserver<String>(mContext) {
                        override fun next(t: BaseResponse<String>) {
                            val event = AdapterRefreshEvent()
                            // eventType carries this fragment's hashCode, the same tag passed to
                            // requestLike, so receivers can match events to this instance.
                            event.eventType = this@TxVideoPlayFragment.hashCode().toString()
                            event.operateId = unfriendedId
                            event.operateType = 4
                            EventBusUtil.post(event)

                            showToastCenterText(mContext, "拉黑成功")
                            mContext.showDialogLoading(false)
                        }

                        override fun error(errorInfo: String, t: BaseResponse<String>?) {
                            super.error(errorInfo, t)
                            showToastCenterText(mContext, "拉黑失败")
                            mContext.showDialogLoading(false)
                        }

                    })
        } else {
            // This branch makes no server call; it only posts local refresh events.
            EventBusUtil.post(MessageListFragment.RefreshMsgListEvent())

            showToastCenterText(mContext, "屏蔽成功")
            val event = AdapterRefreshEvent()
            event.eventType = hashCode().toString()
            event.operateId = unfriendedId
            event.operateType = 4
            EventBusUtil.post(event)
        }
    }

    /**
     * The flag is kept even when no player exists yet, and is applied at once to the current
     * player if there is one.
     */
    fun setMuteVod(isMute: Boolean) {
        this.isMuteVod = isMute
        myVodPlayer?.getVodPlayer()?.setMute(isMute)
    }

}
