/*
 * Shows a vertically paged list of short videos held in mList and plays only the item at
 * mCurrentPostion, binding a player from PlayerManager to that row's TXVideoBaseView. Data comes
 * either from paged list requests handled by RequestDataObserver and initViewData, or, when opened
 * from another screen, from a sticky VodRequestParamsEvent read in requestDetailData. Page changes
 * from ViewPagerLayoutManager, lifecycle and visibility callbacks, and EventBus events all lead
 * into startVideo, pauseVideo, resumeVideo and releaseVideo, and a release must come before each
 * new start. Two TimerUtil countdowns tick once per second: one pushes a "countTime" payload to
 * every row, the other counts down a pending submission, invitation or gift in the user header.
 * That header shares state through isHasDaichuli and totalTimeDurationLiwu.
 */
package melvator.hzy.app.video

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.util.Log
import android.widget.LinearLayout
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.SeekBar
import android.widget.TextView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.GestureDetector

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper

import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer
import com.tencent.rtmp.TXVodPlayer
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getYaoyueliwuChuliTipHint
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.util.getSingeInfoStatus
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.view.expandtextview.TextWithTimeSpan
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.util.AppUtilJava

import java.util.Timer
import java.util.TimerTask
import java.util.ArrayList
import java.util.Random
import java.util.Locale
import java.lang.ref.WeakReference

import kotlin.math.max
import kotlin.math.abs

import kotlinx.android.synthetic.main.video_fragment_video_play.view.*
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.main.ChuliTougaoActivity
import melvator.hzy.app.MainActivity
import melvator.hzy.app.main.MainTabFragment
import melvator.hzy.app.mine.UserInfoFragment
import melvator.hzy.app.util.isNoLoginToLogin
import melvator.hzy.app.websocket.WebSocketEvent
import melvator.hzy.app.message.MessageListFragment
import melvator.hzy.app.mine.UpdateInfoActivity
import melvator.hzy.app.util.requestLike
import melvator.hzy.app.common.ViewPagerListActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 腾讯云短视频播放
 *
 * Playback fragment that keeps one current video in a list, pauses it when hidden and resumes it
 * when shown again.
 */
class TxVideoPlayFragment : BaseFragment() {

    /**
     * Entry types choose which screen the fragment serves. isFromMain compares against
     * ENTRY_TYPE_MAIN, and the sticky event handler only keeps an event whose entryType equals the
     * fragment's own.
     */
    companion object {
        const val ENTRY_TYPE_NORMAL = -1//通用
        const val ENTRY_TYPE_MAIN = 1//首页
        const val ENTRY_TYPE_CHULI_TOUGAO = 2//处理投稿接收页
        const val ENTRY_TYPE_TOUGAO_INFO = 3//投稿详情页

        /**
         * Holds the same text that initTimerCountTimeVod passes as the notifyItemRangeChanged
         * payload, so the two must stay equal.
         */
        private const val COUNT_TIME_REFRESH = "countTime"
        /**
         * Packs the arguments that onCreate reads back, so the key strings must match there. Only
         * ENTRY_TYPE_MAIN gets a "marginTop" of 180 dp. For any other type that key is left out of
         * the bundle.
         */
        fun newInstance(
            entryType: Int,
            isFromActivity: Boolean = false,
            categoryId: Int = 0
        ): TxVideoPlayFragment {
            val newFragment = TxVideoPlayFragment()
            val bundle = Bundle()
            if (entryType == ENTRY_TYPE_MAIN) {
                bundle.putInt("marginTop", AppUtil.dp2px(180f))
            }
            bundle.putInt("entryType", entryType)
            bundle.putInt("categoryId", categoryId)
            bundle.putBoolean("isFromActivity", isFromActivity)
            newFragment.arguments = bundle
            return newFragment
        }
    }

    /**
     * Assigned in initView from initMainRecyclerAdapter. Any access before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>

    /**
     * The one backing list, handed to the adapter in initMainRecyclerAdapter. Every add, remove or
     * replace here must be followed by the matching adapter notify call, and mCurrentPostion
     * indexes into it.
     */
    private val mList = ArrayList<DataInfoBean>()

    private var entryType = 0
    private var categoryId = 0

    /**
     * Created once in initView and asked for a player per item in startVideo. releaseVideo tells
     * it to release its players.
     */
    private var playerManager: PlayerManager? = null
    /**
     * The video view of the row that is currently bound. It is null between releaseAnim and the
     * next successful startVideo, so every use goes through a null check.
     */
    private var myVodPlayer: TXVideoBaseView? = null
    /**
     * Kept so releaseAnim can cancel the note animation that startAnim started on the previous
     * row.
     */
    private var musicNoteLayout: MusicalNoteLayout? = null
    /**
     * Pending invitation and pending submission taken from the PersonInfoBean in initViewDataUser.
     * They are read by the countdown helpers and the click listeners.
     */
    private var joinInvitationInfo: DataInfoBean? = null
    private var joinSolicitation: DataInfoBean? = null
    /**
     * Guards the wrap-around reload at the end of the last page so that it fires once.
     * initViewData clears it when the next page arrives.
     */
    private var isAutoLoadData = false
    /**
     * Set true when a tap pauses playback and false when a tap resumes or startVideo binds a new
     * row.
     */
    private var isClicked = false
    /**
     * Reapplied to the player on every start and resume, so a mute chosen on one video carries
     * over to the next.
     */
    private var isMuteVod = false
    /**
     * Lets onResume skip resuming and refreshing the care state on the first resume.
     */
    private var isFirstResume = true

    /**
     * Hands the root FrameLayout to the base class as the view it treats as the empty layout.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    /**
     * Arguments are read before calling super, so isFromActivity, entryType and categoryId already
     * hold their values when the base onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.apply {
            isFromActivity = getBoolean("isFromActivity")
            entryType = getInt("entryType")
            categoryId = getInt("categoryId")
        }
        super.onCreate(savedInstanceState)
    }

    fun isFromMain(): Boolean {
        return entryType == ENTRY_TYPE_MAIN
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered. The main
     * screen ignores it. Other screens keep it only when its entryType matches, and
     * requestDetailData and requestUserInfo later read it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoPlayFragmentActivity.VodRequestParamsEvent) {
        if (isFromMain()) return
        if (entryType == event.entryType) {
            vodRequestEvent = event
        }
    }

    /**
     * Pending gift taken from the user info. chuliLiwuData, isHasChuliLiwuData and the gift click
     * listeners read it.
     */
    internal var giftInfo: DataInfoBean? = null

    /**
     * After the user publishes on the main screen, this reloads the first page with pageSize 10
     * and no location request. requestRefreshCurrentData drops WebSocket pushes about the user's
     * own posts, so this is the path that refreshes them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishSuccessEvent) {
        if (!isInitRoot()) return
        when (event.entryType) {
            ENTRY_TYPE_MAIN -> {
                LogUtil.show("自己发布 使用PublishSuccessEvent刷新", "请求邀约信息")
                requestData(true, 10, false)
            }
        }
    }

    /**
     * Clears every sticky event once this fragment has started, so a VodRequestParamsEvent is not
     * handed to later subscribers.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * Lowers the header's max drag rate to 1 while autoRefresh runs with no delay, then restores
     * 2.5 for manual pulls. Nothing happens when refresh is disabled on the SmartRefreshLayout.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * The root layout is built lazily the first time the page becomes visible, and then the
     * current video resumes. When the page becomes hidden it pauses. Before the view exists the
     * hint is only stored by super.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible()) {//用户看得见
            if (!isInitRoot()) initRootLayout()
            resumeVideo()//恢复播放  判断
        } else {//看不见
            pauseVideo()//暂停播放
        }
    }

    /**
     * The root layout is built here only when the page is already visible. Otherwise
     * setUserVisibleHint builds it later.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }


    /**
     * 来源投稿页
     */
    private fun requestDetailData() {
        // Three paths. A single non-local item with a vodId fetches the detail. Any other
        // non-empty list is shown at positionInfo and played, then refreshed in the background. An
        // empty or missing list falls back to vodId, or to an error view when vodId is 0.
        viewPagerLayoutManager.setIsCanScrollVertical(true)
        requestUserInfo()
        vodRequestEvent?.apply {
            listInfo?.apply {
                if (this.isNotEmpty()) {
                    // For example, a list of one with vodId 12 and isLocalVod false skips local
                    // display and goes straight to requestVodDetail(12). A list of three shows
                    // locally.
                    if (this.size == 1 && vodId != 0 && !isLocalVod) {
                        requestVodDetail(vodId)
                    } else {
                        showEmptyContentView()
                        mList.clear()
                        mList.addAll(this)
                        mAdapter.notifyDataSetChanged()
                        // Scroll first, then set mCurrentPostion to the same index, because
                        // startVideo derives the child view from mCurrentPostion minus the first
                        // visible position.
                        mView.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(positionInfo)
                        mCurrentPostion = positionInfo

                        // The old player is released before the new one starts. startVideo is
                        // posted so that it runs after the RecyclerView has laid out the scrolled
                        // rows, because it looks them up with getChildAt.
                        releaseVideo()
                        //更新已缓存的模型
                        updateCacheList()
                        mView.findViewById<RecyclerView>(R.id.recycler_view).post {
                            startVideo(mView.findViewById(R.id.recycler_view))
                        }
                        //请求详情，更新最新数据
                        if (vodId != 0 && !isLocalVod) {
                            // Local data plays at once, and this call asks the server for the
                            // latest version of the same video.
                            requestVodDetailTemp(vodId)
                        }
                    }
                    return
                }
            }
            if (vodId != 0) {
                requestVodDetail(vodId)
            } else {
                // errorInfoCommon shows the "暂无数据" error state in place of content.
                BaseRequestUtil.errorInfoCommon(mContext, this@TxVideoPlayFragment, "暂无数据", null)
            }
        } ?: let {
            BaseRequestUtil.errorInfoCommon(mContext, this@TxVideoPlayFragment, "暂无数据", null)
        }
    }

    /**
     * The gift countdown starts 1000 ms after being started and then ticks every 1000 ms. Each
     * tick subtracts one from totalTimeDurationLiwu.
     */
    private val requestCountTimeDelayDurationLiwu = 1000L
    private val requestCountTimeDurationLiwu = 1000L
    /**
     * A 24 hour window in seconds: 24 × 60 × 60 = 86400. Gift and submission countdowns add
     * timeTotalLiwu × 1000 ms to their base time.
     */
    private val timeTotalLiwu = 24 * 60 * 60

    /**
     * Two TimerUtil wrappers. The Liwu one drives the header countdown, and the Vod one drives the
     * per-row "countTime" refresh.
     */
    private var timerUtilCountTimeLiwu: TimerUtil? = null
    private var timerUtilCountTimeVod: TimerUtil? = null
    /**
     * The order matters. initMainRecyclerAdapter assigns the lateinit viewPagerLayoutManager that
     * requestData and requestDetailData use, so it must run before initData issues any request.
     */
    override fun initView(mView: View) {
        if (playerManager == null) {
            playerManager = PlayerManager(mContext)
        }
        executorObjInstance = ExecutorObjInstance()
        initTimerCountTimeVod()
        initTimerCountTimeLiwu()
        emptyLayout()?.apply {
            setLoadingContentLayoutMargin(AppUtil.dp2px(180f))
        }
        emptyLayout()?.apply {
            setWhiteBg(false)
        }
        emptyLayout()?.apply {
            setDefaultColor(R.color.black)
        }
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        ViewUtil.initSrlRecycler(
            mView.findViewById(R.id.srl),
            mView.findViewById(R.id.recycler_view),
            !isFromActivity,
            false
        )
        // A pull to refresh repeats the first load. Screens opened from elsewhere reread the
        // sticky event data, and the others reload page 1 of the list.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            if (isFromActivity) {
                requestDetailData()
            } else {
                requestData(true)
            }
        }
    }

    /**
     * Shows the loading state, then takes the same route as a pull to refresh.
     */
    override fun initData() {
        showEmptyLoading()
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }

    /**
     * Only for screens opened from elsewhere that carry both a userId and a userInfo.
     * initViewDataUser sets isHasDaichuli first. The per-row countdown starts only when nothing is
     * pending and the user is not the current user. Otherwise the event is marked local, which
     * turns off double-tap likes and long-press shielding in GestureListener.
     */
    private fun requestUserInfo() {
        if (isFromActivity) {
            vodRequestEvent?.apply {
                if (userId != 0 && userInfo != null) {
                    initViewDataUser(userInfo!!)
                    if (isHasDaichuli == 0 && getUserId(mContext) != userId) {
                        startTimerCountTimeVod()
                    } else {
                        vodRequestEvent?.apply {
                            isLocalVod = true
                        }
                    }
                }
            }
        }
    }

    /**
     * 距离有限期数据
     */
    private fun isHasChuliTougaoData(): Long {
        // Returns the seconds left on a pending submission, or 0 when there is none, meaning a
        // null value, an id of 0 or a status other than 0.
        joinSolicitation?.apply {
            if (id.toInt() != 0) {
                if (status == 0) {
                    // Remaining = (createTime + waitTime minutes × 60000 − now) / 1000. For
                    // example, createTime ten minutes ago with waitTime 30 gives 1200 s.
                    val countTime = (solicitationInfo.createTime + (solicitationInfo.waitTime * 60 * 1000) - System.currentTimeMillis()) / 1000
                    if (countTime > 0 && solicitationInfo.status == 0) {
                        return countTime
                    }
                    // When the wait window is over, or the solicitation status is not 0, this
                    // counts 86400 s from updateTime instead. The result can be negative once that
                    // window has passed too.
                    return (solicitationInfo.updateTime + timeTotalLiwu * 1000 - System.currentTimeMillis()) / 1000
                }
            }
        }
        return 0L
    }

    /**
     * Used only by multiClickTimer, which cancels it and makes a new one on each call. onDestroy
     * cancels it.
     */
    private var timer = Timer()

    var myVideoView: NormalGSYVideoPlayer? = null
    lateinit var orientationUtils: OrientationUtils


    private var id = 0

    private var index = 1


    private var timerCountTimeLiwu: Timer? = null
    private var timeTask: TimerTask? = null
    /**
     * Seconds left on whichever pending item the header shows. Each chuli* method overwrites it,
     * and each tick of the Liwu timer subtracts one.
     */
    var totalTimeDurationLiwu = 0L //剩余时长（秒）
    /**
     * Acts only on a pending submission, meaning a non-zero id and status 0. With time left it
     * shows the countdown and the action rows, sets isHasDaichuli to 1 and restarts the timer.
     * Otherwise it shows the timed-out text and hides the rows. It returns true only when time is
     * left, so initViewDataUser moves on to the next kind.
     */
    private fun chuliTougaoData():Boolean{
        var isHas = false
        if(joinSolicitation!=null&&joinSolicitation!!.id.toInt() != 0&&joinSolicitation!!.status==0) {
            //待处理投稿数据
            totalTimeDurationLiwu = isHasChuliTougaoData()
            if(totalTimeDurationLiwu>0){
                // formatTimeMsToHmsEn takes milliseconds, so seconds are multiplied by 1000. The
                // max keeps the value at 0 or above.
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
            // Submissions get a single button. The reject button is hidden, and the accept button
            // opens the handling screen even when the countdown has expired.
            mView.tongyi_text.text = "去处理"
            mView.tongyi_text.visibility = View.VISIBLE

            mView.tongyi_text.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // isFastClick drops repeated taps, so only one handling screen opens per burst
                    // of taps.
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    ChuliTougaoActivity.newInstance(mContext,joinSolicitation!!.id.toInt())
                }
            })

            isHas = totalTimeDurationLiwu>0
        }
        return isHas
    }

    //邀约数据剩余时间（秒）
    private fun isHasChuliYaoyueData():Long{
        // Remaining = (createTime + waitTime × 60000 − now) / 1000, with no 24 hour fallback. For
        // example, createTime five minutes ago with waitTime 10 gives 300 s. An expired invitation
        // gives a negative value.
        if(joinInvitationInfo != null&&joinInvitationInfo!!.id.toInt() != 0&&joinInvitationInfo!!.status==0){
            return (joinInvitationInfo!!.issueInvitation.createTime+joinInvitationInfo!!.issueInvitation.waitTime*60*1000-System.currentTimeMillis())/1000
        }
        return 0L
    }

    /**
     * Same pattern as chuliTougaoData for a pending invitation, but it sets isHasDaichuli to 2 and
     * also fills in the gift row.
     */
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
                // The price is sellPrice × giftNum, with giftNum raised to at least 1. For
                // example, giftNum 0 and sellPrice 5 price one gift, and giftNum 3 gives 15.
                mView.gift_price_text_user.text = AppUtil.formatPrice(joinInvitationInfo!!.gift!!.sellPrice * max(joinInvitationInfo!!.giftNum ,1))
            }else{
                mView.daojishi_text_user.text = "送我礼物  已超时"
                mView.action_tip_text_layout.visibility = View.GONE
                cancelTimerCountTimeLiwu()
                mView.action_bot_layout.visibility = View.GONE
                isHasDaichuli = 0
            }

            // The two buttons are shown whether or not the invitation has expired. Only the action
            // rows above depend on the countdown.
            mView.jujue_text.text = "拒绝"
            mView.tongyi_text.text = "同意"

            mView.jujue_text.visibility = View.VISIBLE
            mView.tongyi_text.visibility = View.VISIBLE

            mView.jujue_text.setOnClickListener{
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // Reject opens YaoyueConfirmDialog with the invitation id. The second and third
                // arguments are passed as 0 and "".
                YaoyueConfirmDialog.newInstance(joinInvitationInfo!!.id,0,"")
                    .show(childFragmentManager,"1")
            }
            mView.tongyi_text.setOnClickListener {

                // Remaining seconds are recomputed at click time. A result of exactly 0, which
                // also covers the case where no invitation is pending, shows the expired notice
                // instead of the dialog.
                val validityPeroid = isHasChuliYaoyueData().toInt()
                if(validityPeroid==0){
                    // The notice is launched on the Main dispatcher, so the dialog is shown from
                    // the main thread.
                    GlobalScope.launch(Main){
                        confirmDialog("如邀约过期")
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
        // Remaining seconds for a pending gift: createTime + 86400 s − now. For example, a gift
        // created 23 hours ago gives 3600 s. It returns 0 when giftInfo is null, has id 0 or has a
        // status other than 0.
        if(giftInfo != null&&giftInfo!!.id.toInt() != 0&&giftInfo!!.status==0){
            return (giftInfo!!.createTime+timeTotalLiwu*1000-System.currentTimeMillis())/1000
        }
        return 0L
    }

    /**
     * 获取事件
     */
    var vodRequestEvent: VideoPlayFragmentActivity.VodRequestParamsEvent? = null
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

    /**
     * Same pattern for a pending gift: countdown, isHasDaichuli 3, and the gift image, name and
     * price. The buttons get ChuliLiwuRejectClickListener and ChuliLiwuAcceptClickListener, which
     * hold this fragment.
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
                view.findViewById<TextViewApp>(R.id.daojishi_text_user).text =
                    "送我礼物  " + FormatTimeUtil.formatTimeMsToHmsEn((Math.max(0L, totalTimeDurationLiwu) * 1000))

                view.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.VISIBLE

                isHasDaichuli = 3


                startTimerCountTimeLiwu()
                view.findViewById<LinearLayout>(R.id.liwu_info_layout_user).visibility = View.VISIBLE

                view.findViewById<ImageView>(R.id.liwu_img_user).setImageURLRound(
                    giftInfo!!.gift!!.url,
                    AppUtil.dp2px(6f)
                )
                view.findViewById<TextViewApp>(R.id.liwu_name_user).text = giftInfo!!.gift!!.name
                // The price uses giftNum with a floor of 1, so a stored 0 is priced as a single
                // gift.
                view.findViewById<TextViewApp>(R.id.gift_price_text_user).text = AppUtil.formatPrice(giftInfo!!.gift!!.sellPrice * Math.max(1, giftInfo!!.giftNum))

            }
            (view.findViewById<View>(R.id.jujue_text) as TextViewApp).text = "拒绝"
            (view.findViewById<View>(R.id.tongyi_text) as TextViewApp).text = "同意"
            (view.findViewById<View>(R.id.jujue_text) as TextViewApp).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.tongyi_text) as TextViewApp).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.jujue_text) as TextViewApp).setOnClickListener(
                ChuliLiwuRejectClickListener(
                    this@TxVideoPlayFragment
                )
            )
            (view.findViewById<View>(R.id.tongyi_text) as TextViewApp).setOnClickListener(
                ChuliLiwuAcceptClickListener(
                    this
                )
            )
            // The buttons stay visible when the gift has expired. Only the return value, and with
            // it the fall-through in initViewDataUser, reflects the remaining time.
            return totalTimeDurationLiwu > 0
        }
        return false
    }


    /**
     * 是否来自投稿处理
     */
    private fun isFromChuliTougao(): Boolean {
        // entryTypeUser is compared to fixed values. 1 and 10 change which pending kind
        // initViewDataUser and the Liwu timer check first.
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
        // The gift row is hidden first, so it reappears only when an invitation or gift check
        // wins. Check order: for 10, invitation, gift, submission. For 1, gift, invitation,
        // submission. Otherwise submission, invitation, gift. A kind that is pending but expired
        // still writes its timed-out label before the next kind is tried.
        mView.findViewById<LinearLayout>(R.id.liwu_info_layout_user).visibility = View.GONE
        giftInfo = info.giftInfo
        joinInvitationInfo = info.joinInvitationInfo
        joinSolicitation = info.investment
        //entryTypeUser 1 礼物处理  10 礼物邀约处理
        if (isFromLiwuChuliYaoyue()) {
            if (chuliYaoyueData()) {
                isHasDaichuli = 2
            } else if (chuliLiwuData()) {
                isHasDaichuli = 3
            } else if (chuliTougaoData()) {
                isHasDaichuli = 1
            } else {
                // No kind has time left, so the countdown and its seconds are cleared and the
                // action row is hidden.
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
        // A loading dialog is shown while the request runs. AcceptClickListener passes status 1
        // and DeclineClickListener passes status 2. The shield flag is sent as 1 or as null, and
        // RequestChuliYaoyueLiwuObserver handles the response.
        mContext.showDialogLoading(true)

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
        // and the period are both 1000 ms.
        timerUtilCountTimeLiwu = TimerUtil(object : TimerUtil.TimerListener {
            // The label is recomputed on each tick with the same priority by entry type as
            // initViewDataUser. When no kind has time left it becomes an empty string.
            override fun periodTime() {
                totalTimeDurationLiwu -= 1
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
                // When the count reaches 0 the rows are hidden and the timer cancels itself, so it
                // stops decrementing at zero.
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
        // Cancels first, because each chuli* call starts the timer again and repeated starts would
        // otherwise stack up. mContext must be an Activity for the cast.
        cancelTimerCountTimeLiwu()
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
        // Internal so that the listener classes and onDestroy can stop the header countdown.
        timerUtilCountTimeLiwu?.cancelTime()
    }

    /**
     * After an error the retry follows the same two routes as initData.
     */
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
        // An empty keyword becomes null, so the request searches everything instead of matching
        // "".
        return if (getKeyWord().isEmpty()) null else getKeyWord()
    }

    /**
     * 获取搜索性别
     */
    private fun requestGetSex(): Int? {
        // Each filter getter asks the parent MainTabFragment. Under any other parent it returns
        // null, so an instance hosted elsewhere requests the list with no filters.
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
        // Does nothing before the root exists. An empty list gets the full-screen loading view, a
        // visible page with data gets a loading dialog, and a hidden page reloads silently.
        if (!isInitRoot()) {
            return
        }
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
        // Runs only when allowed and when either stored coordinate is exactly 0.0. It posts a
        // forced RefreshLocation, and unless isResetRetryNum is false it first resets
        // MainActivity's retry counter.
        if (isAllowRequestLocation) {
            if (getLatitude(mContext) == 0.0 || getLongitude(mContext) == 0.0) {
                if (isResetRetryNum) {

                    if (mContext is MainActivity) {
                        (mContext as MainActivity).setRetryNum(0)
                    }
                }
                val location = RefreshLocation()
                location.setForceRequest(true)
                EventBus.getDefault().post(location)
            }
        }

    }

    fun setAllowRequestLocation(allowRequestLocation: Boolean) {
        isAllowRequestLocation = allowRequestLocation
    }

    /**
     * Assigned in initMainRecyclerAdapter. Gestures, animations and requests toggle vertical
     * scrolling through it.
     */
    lateinit var viewPagerLayoutManager: ViewPagerLayoutManager

    /**
     * WebSocket 推送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        // Only the main screen reacts. Pushes of type 0 or 2 with a non-zero objectId fetch that
        // invitation, and every other push is ignored.
        if (!isInitRoot) {
            return
        }
        if (!isFromMain()) {
            return
        }
        val webSocketBean =
            AppUtil.getWebSocketBean(event.message)
        val data = webSocketBean?.data
        if (data != null && (data.type == 0 || data.type == 2)) {
            LogUtil.show(
                "WebSocketEvent " + "TxVideoPlayFragment"
                        + "  isUserVisible():" + isUserVisible() + ""
                        + "isForeground:" + AppManager.isForeground(mContext, mContext::class.java.name) + " 推送data.type:" + data.type
                        + "   data.objectId:" + data.objectId
                        + "   data.title:" + data.title, "WebSocketUtil"
            )

            data.objectId.takeIf { it != 0 }?.run {
                requestYaoyueInfo(this)
            }
        }
    }

    /**
     * 请求邀约信息
     */
    internal fun requestYaoyueInfo(
        yaoyueId: Int,
        isTest: Boolean = false
    ) {
        // The response is applied only while the page is visible. isTest is inverted into
        // isFromWebSocket, so a test call skips the own-post filter in requestRefreshCurrentData.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.yaoyueInfo(yaoyueId),
            mContext,
            this,
            object : HttpObserver<DataInfoBean>(mContext) {

                override fun next(responseResult: BaseResponse<DataInfoBean>) {
                    LogUtil.show("requestYaoyueInfoObserver ${isUserVisible()}", "TxVideoPlayFragment")
                    if (isUserVisible()) {
                        responseResult.run {
                            if (isFromMain()) {
                                // The response holds the invitation itself.
                                requestRefreshCurrentData(data, !isTest)
                            } else {
                                // Outside the main screen the refresh runs only when isAdded is
                                // false.
                                if (!isAdded) requestRefreshCurrentData(data, !isTest)
                            }
                        }
                    }
                }
            }
        )
    }


    /**
     * 刷新当前的数据
     * isFromWebSocket 是否是来自web推送刷新
     * 1、判断是否有用户 有就替换 没有就add
     * 2.1、如果是当前的用户的话，判断是否开启中
     * 2.2、是否被屏蔽
     */
    internal fun requestRefreshCurrentData(
        data: DataInfoBean,
        isFromWebSocket: Boolean
    ) {
        // The defaults 0, -1 and 0 mean that data with id 0 can never pass the "open" test
        // (waitTimeLong > 0, status 0, not shielded) that decides insertion or moving.
        var waitTimeLong = 0L
        var status = -1
        var top = 0
        data.id.toInt().takeIf { it != 0 }?.run {
            // waitTimeLong = (createTime + waitTime × 60 × 1000 − now) / 1000. For example,
            // createTime five minutes ago with waitTime 15 gives 600 s.
            waitTimeLong = (data.createTime
                    + data.waitTime.times(60).times(1000)
                    - System.currentTimeMillis()).div(1000)
            status = data.status
            top = data.isShield
        }

        // The user's own posts are dropped only when the update came from a push.
        // PublishSuccessEvent covers them instead.
        data.singleInfo.getUserId().apply {
            if (isFromWebSocket) {
                if (this == getUserId(mContext)) {
                    LogUtil.show("自己发布 不使用webSocket刷新", "请求邀约信息")
                    return
                }
            }

            // Limits each call to one insertion or move, even when the user appears at several
            // indexes.
            var isFock = false
            // Collects every index whose singleInfo user id equals the pushed user's id.
            ArrayList<Int>().also {
                for ((index, _data) in mList.withIndex()) {
                    if (this == _data.singleInfo.getUserId()) {
                        it.add(index)
                    }
                }
            }.apply {
                val findIndex = this
                if (findIndex.isNotEmpty()) {
                    for (i in findIndex) {
                        if (i >= 0 && i <= mList.size.minus(1)) {

                            // 正在播放的index和数据
                            if (i < mCurrentPostion) {
                                mList[i] = data
                                // 刷新刚刚开始的
                                mAdapter.notifyItemChanged(i)
                                if (waitTimeLong > 0 && status == 0 && top == 0) {
                                    if (!isFock) {
                                        isFock = true
                                        // 索引在当前position之前。则放到position+1的位置上
                                        mList.add(mCurrentPostion + 1, data)
                                        // 刷新刚刚开始的
                                        mAdapter.notifyItemInserted(mCurrentPostion + 1)
                                    }
                                }
                            } else if (i == mCurrentPostion) {
                                mList[i] = data
                                // 刷新刚刚开始的
                                mAdapter.notifyItemChanged(i)
                                // 刷新正在播放的
                                releaseVideo()
                                if (mList.isNotEmpty()) {
                                    updateCacheList()
                                    mView.findViewById<RecyclerView>(R.id.recycler_view).post(object : Runnable {
                                        override fun run() {
                                            startVideo(mView.findViewById(R.id.recycler_view))
                                        }
                                    })
                                }

                            } else {
                                // 索引在当前position之后。则放到position+1的位置上
                                mList[i] = data
                                // 刷新刚刚开始的
                                mAdapter.notifyItemChanged(i)
                                if (waitTimeLong > 0 && status == 0 && top == 0) {
                                    if (!isFock) {
                                        isFock = true
                                        mList.add(mCurrentPostion + 1, mList.removeAt(i))
                                        mAdapter.notifyItemMoved(i, mCurrentPostion + 1)
                                    }
                                }

                            }
                        }
                    }
                } else {
                    // The user is not in the list, so open data is inserted at min(current + 1,
                    // size). For an empty list, current 0 and size 0 give index 0.
                    if (waitTimeLong > 0 && status == 0 && top == 0) {
                        // 列表中没有该用户。则放到position+1的位置上
                        val insertPosition = minOf(mCurrentPostion + 1, mList.size)
                        mList.add(insertPosition, data)
                        mAdapter.notifyItemInserted(insertPosition)
                    }
                }
            }
        }
    }


    /**
     * A first-page load resets pageNum to 1 and, unless told not to, asks for location. The
     * filters come from the parent, and RequestDataObserver receives isFirst with the result.
     */
    private fun requestData(
        isFirst: Boolean,
        pageSize: Int = 10,
        isRequestLocation: Boolean = true
    ) {

        if (isFirst) {
            pageNum = 1
            if (isRequestLocation) requestLocation()
        }
        // Vertical scrolling is switched back on in case an animation or double tap left it off.
        viewPagerLayoutManager.setIsCanScrollVertical(true)
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.yaoyueList(
            pageNum,
            10,
            requestGetSex(),
            requestGetAgeGroup(),
            requestGetAddrType(),
            requestGetCoinNum(),
            requestGetSortType()
        ), mContext, this, RequestDataObserver(this, isFirst, mContext))
    }


    /**
     * Called after a refresh replaces the list. It scrolls to the top, releases the old player and
     * posts startVideo so the first row exists before binding. On the main screen it also locks
     * horizontal sliding in the parent and, when logged in, posts RefreshUserInfoEvent with
     * entryType 2 for the first video's user.
     */
    private fun firstLoadData() {
        mView.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)

        releaseVideo()
        if (mList.isNotEmpty()) {
            updateCacheList()
            mView.findViewById<RecyclerView>(R.id.recycler_view).post(object : Runnable {
                override fun run() {
                    startVideo(mView.findViewById(R.id.recycler_view))
                }
            })
        }

        if (isFromMain()) {
            parentFragment?.takeIf { it is MainTabFragment }?.let {
                // 不允许左右滑动
                (it as MainTabFragment).setViewPagerIsDisAllowSlide()
            }
            // 刷新用户信息
            getCurrentVod()?.run {
                if (mContext.isLoginOnly()) {
                    val event = UserInfoFragment.RefreshUserInfoEvent()
                    event.userId = userInfo.userId
                    event.entryType = 2
                    EventBusUtil.post(event)
                }
            }

        }
    }

    /**
     * 倒计时刷新
     */
    private fun initTimerCountTimeVod() {
        // Each tick notifies every row with the "countTime" payload. A payload bind lets the
        // adapter update only the countdown text rather than doing a full rebind.
        timerUtilCountTimeVod = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (mList.isNotEmpty()) {
                    mAdapter?.notifyItemRangeChanged(0, mList.size, "countTime")
                }
            }
        })

    }

    /**
     * Cancels before starting so that repeated starts from initViewData and requestUserInfo keep a
     * single one-second tick.
     */
    private fun startTimerCountTimeVod() {
        cancelTimerCountTimeVod()
        timerUtilCountTimeVod?.startTimer(
            mContext, requestCountTimeDelayDurationVod, requestCountTimeDurationVod
        )
    }

    private fun cancelTimerCountTimeVod() {
        timerUtilCountTimeVod?.cancelTime()
    }

    private val requestCountTimeDurationVod = 1000L
    private val requestCountTimeDelayDurationVod = 1000L


    // 请求邀约列表
    internal fun initViewData(
        data: BasePageInfoBean<DataInfoBean>,
        isFirstLoad: Boolean
    ) {
        // Also tells MainTabFragment to refresh its notify list on every page, when that is the
        // parent.
        viewPagerLayoutManager.setIsCanScrollVertical(true)
        var isMainTabFragment: Boolean? = false

        parentFragment.takeIf { it is MainTabFragment }?.run {
            isMainTabFragment = true
            (this as MainTabFragment).requestSimpleNotifyList()
        }

        // takeIf { it > 1 } == null means "at most 1", so a first load replaces the list when
        // either the response page or the local pageNum is 1 or less. For example, isFirstLoad
        // true with pageNum 1 gives a refresh, while a later page appends.
        var isRefresh =
            (isFirstLoad && (data.pageNum.takeIf { it > 1 } == null || pageNum.takeIf { it > 1 } == null))
        isAutoLoadData = false
        pageNum++
        if (isRefresh) {
            mCurrentPostion = 0
            mList.clear()
        }
        // The old size is kept so that notifyItemRangeInserted can start where the new items
        // begin.
        val tempPosition = mList.size
        mList.addAll(data.list)

        // The list is the last page when the server says so, when nothing is loaded, or when the
        // count reaches total. For example, three pages of 10 with total 25 give 30 ≥ 25.
        isLastPage =
            (data.isIsLastPage) || mList.isEmpty() || mList.size >= data.total

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
            firstLoadData()
        } else {
            mAdapter.notifyItemRangeInserted(tempPosition, data.list.size)
        }

        // An empty list hides the parent's tip layout, stops the per-row countdown and shows the
        // empty view. A non-empty list shows the tip and starts the countdown.
        if (mList.isEmpty()) {
            if (isMainTabFragment as Boolean) {
                (parentFragment as MainTabFragment).showZhuanfaTipLayout(View.GONE)
            }
            cancelTimerCountTimeVod()
            showEmptyNoDataView()
        } else {
            if (isMainTabFragment as Boolean) {
                (parentFragment as MainTabFragment).showZhuanfaTipLayout(View.VISIBLE)
            }
            startTimerCountTimeVod()
        }
    }

    /**
     * 点击链接文字
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot) {
            return
        }
        if (!isUserVisible()) {
            return
        }
        when {
            // The adapter is built with this fragment's hashCode string as its TAG, so comparing
            // eventType to it keeps only link clicks from this instance's rows. The "topic" suffix
            // marks the topic variant.
            event.eventType == hashCode().toString() -> {
                if (mContext.isNoLoginToLogin(false)) {

                }
            }
            event.eventType == hashCode().toString() + "topic" -> {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        LogUtil.show("=====AppManager.isForeground(mContext, mContext::class.java.name):${AppManager.isForeground(mContext,mContext::class.java.name)}=====mContext::class.java.name====${mContext::class.java.name}===","appmanager")
        // Accepts an event tagged with this fragment's hashCode, or one tagged with the sticky
        // request event's eventType. Everything else returns early.
        if (event.eventType != this.hashCode().toString()) {
            if (vodRequestEvent == null) {
                return
            }
            if (event.eventType != vodRequestEvent?.eventType) return
        }
        if (event.operateType == 2) {// update the follow state of the matching user
            var findFirstVisibleItem : Int
            // Returning from inside forEachIndexed leaves eventInfo, so only the first item of
            // that user is updated.
            mList.forEachIndexed { index, bean ->
                if (bean.userInfo.userId == event.operateId) {
                    bean.userInfo.isCare = event.resultBean.isCollect
                    bean.isCare = event.resultBean.isCollect
                    // The child index is the list index minus the first visible position. For
                    // example, list index 7 with first visible 6 gives child 1.
                    findFirstVisibleItem = (mView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    mView.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(index - findFirstVisibleItem)
                    return
                }
            }
        }
        if (event.operateType == 3) {// update the comment count of the matching item
            var findFirstVisibleItem : Int
            mList.forEachIndexed { index, bean ->
                if (bean.informationInfo.id.toInt() == event.operateId) {
                    bean.informationInfo.commentNum = event.resultBean.collectNum
                    findFirstVisibleItem = (mView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // getChildAt returns null for a row that is off screen, and the ?. chain then
                    // skips the text update. The bean still holds the new count for the next bind.
                    mView.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(index - findFirstVisibleItem)
                        ?.findViewById<TextViewApp>(R.id.pinglun_text_part)?.text = bean.informationInfo.commentNum.toString()
                    return
                }
            }
        }
        if (event.operateType == 4) {// remove the item of the matching user
            // Scans from the end and removes only the first match found there.
            val lastIndex= mList.size - 1
            for (i in lastIndex downTo 0) {
                if (mList[i].singleInfo.userId == event.operateId) {
                    mList.removeAt(i)
                    break
                }
            }
            // After a full rebind the player is restarted at the same mCurrentPostion, so
            // whichever item moved into that slot plays.
            mAdapter.notifyDataSetChanged()
            releaseVideo()
            if (mList.isNotEmpty()) {
                updateCacheList()
                mView.findViewById<RecyclerView>(R.id.recycler_view).post {
                    startVideo(mView.findViewById<RecyclerView>(R.id.recycler_view))
                }
            }
            if (mList.isEmpty()) {
                if (parentFragment is MainTabFragment) {
                    val mainTabFragment = parentFragment as MainTabFragment
                    mainTabFragment.showZhuanfaTipLayout(View.GONE)
                }
                cancelTimerCountTimeVod()
                showEmptyNoDataView()
            }
            return
        }
        if (event.operateType == 6) {
            // Removal by item id happens only when isCollect is non-zero. A zero value leaves the
            // list untouched and returns.
            if (event.resultBean.isCollect != 0) {// remove the item with the matching id
                val lastIndex= mList.size - 1
                for (i in lastIndex downTo 0) {
                    if (mList[i].id.toInt() == event.operateId) {
                        mList.removeAt(i)
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
                releaseVideo()
                if (mList.isNotEmpty()) {
                    updateCacheList()
                    mView.findViewById<RecyclerView>(R.id.recycler_view).post {
                        startVideo(mView.findViewById<RecyclerView>(R.id.recycler_view))
                    }

                }
                if (mList.isEmpty()) {
                    if (parentFragment is MainTabFragment) {
                        val mainTabFragment = parentFragment as MainTabFragment
                        mainTabFragment.showZhuanfaTipLayout(View.GONE)
                    }
                    cancelTimerCountTimeVod()
                    showEmptyNoDataView()
                }
            }
            return
        }

    }

    //---------------------------------点赞动画-----------------------------------------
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
        // After the shift, mHits[0] holds the time of the earlier down. With COUNTS 2 and DURATION
        // 1000, downs at 5000 and 5600 ms give 5000 ≥ 5600 − 1000, which counts as a double tap. A
        // zero left from a reset fails the test once uptime passes one second.
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            LogUtil.show("=======连续点击屏幕" + COUNTS + "次===", "multiClick")

            // Returns when isNoLoginToLogin gives false, so no heart appears and no like is
            // requested.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            // A profile status of 0 shows a prompt whose confirm opens UpdateInfoActivity, and no
            // like is sent.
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
            // An 80 dp heart is placed with leftMargin = touch x − 40 dp, which centres it on the
            // finger, and topMargin = touch y − 120 dp, which puts it above the finger.
            val iv = ImageView(mContext)
            val params = RelativeLayout.LayoutParams(AppUtil.dp2px(80f), AppUtil.dp2px(80f))
            params.leftMargin = (event!!.x - AppUtil.dp2px(40f)).toInt()
            params.topMargin = (event.y - AppUtil.dp2px(120f)).toInt()

            iv.setImageResource(R.drawable.video_like_2)
            iv.layoutParams = params
            iv.alpha = 1.0f
            root_view.addView(iv)

            //添加动画  先为动画集设置延时 然后执行(rotate、scale、alpha、translation)，再延时消失
            val animationSet: AnimationSet?
            animationSet = AnimationSet(true)
            // The parts run together in one set. The rotation starts at once, the scale pops from
            // 1.5 to 1.0, and then scale up, fade out and a 400 px upward move run with their own
            // delays.
            animationSet.addAnimation(AnimUtils.rotateAnim(0, 0, num[Random().nextInt(5)]))
            animationSet.addAnimation(AnimUtils.scaleAnim(100, 1.5f, 1.0f, 0))
            animationSet.addAnimation(AnimUtils.scaleAnim(500, 1.0f, 1.5f, 200))
            animationSet.addAnimation(AnimUtils.alphaAnim(1.0f, 0.0f, 500, 200))
            animationSet.addAnimation(AnimUtils.translationAnim(500, 0f, 0f, 0f, -400f, 100))
            // Vertical paging is disabled while the heart animates, so the taps cannot also
            // scroll, and it is re-enabled when the set ends.
            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    LogUtil.show("onAnimationEnd " + Thread.currentThread().name + "  animationSet.getDuration:" + animationSet.duration , "animationSet")
                    //恢复快滚动监听
                    viewPagerLayoutManager.setIsCanScrollVertical(true)
                }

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
            // A like request is sent only when the item is not yet liked. Later double taps still
            // show the heart.
            if (userInfo.isPraise == 0) {
                val userId = userInfo.userId
                requestLikeDouble(userId, dianzan_text_part,userInfo)
            }
        }
    }

    /**
     * Skips the request while the like text view is disabled. requestLike receives this fragment's
     * hashCode string as its tag.
     */
    private fun requestLikeDouble(objectId: Int, dianzan_text_part: TextView, userInfo: DataInfoBean) {
        if (!dianzan_text_part.isEnabled) {
            return
        }
        //点赞接口
        requestLike(mContext, this,  userInfo,0,
                objectId,dianzan_text_part, hashCode().toString())
    }

    /**
     * timer starts as a fresh Timer, so it can always be cancelled here. A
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
        // MultiClickTimerTask receives this fragment and runs on the same Timer after the same
        // DURATION.
        timer.schedule(MultiClickTimerTask(this), DURATION)
    }

    /**
     * 释放资源
     */
    private fun releaseAnim() {

        // Progress on the current info is reset to 0 and the seekbar and time text are cleared
        // before the player stops. The status listener is detached so that callbacks from the old
        // player cannot touch the next row. startVideo calls this first for that reason.
        getCurrentVod()?.apply {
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
     * Returns the live list rather than a copy, so changes made by a caller bypass the adapter
     * notifications.
     */
    fun getListData(): ArrayList<DataInfoBean> {
        return mList
    }

    /**
     * 拉黑、屏蔽用户
     * @param unfriendedId 被拉黑用户id
     */
    private fun requestLahei(info: DataInfoBean, isHeiView: Int, objectId: Int, unfriendedId: Int) {
        // isHeiView 0 sends a block request. Any other value refreshes the message list and posts
        // AdapterRefreshEvent operateType 4 tagged with this fragment's hashCode, which eventInfo
        // then handles by removing that user's item and restarting playback.
        if (isHeiView == 0) {
            //请求拉黑
            mContext.showDialogLoading(true)
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().laheiPerson(getUserId(mContext), unfriendedId), mContext, this,
                    RequestLaheiObserver(this, info, unfriendedId, mContext))
        } else {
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
     * The value is kept so that startVideo, pauseOrResumeVideo and resumeVideo apply it to later
     * players. The current player, if any, changes at once.
     */
    fun setMuteVod(isMute: Boolean) {
        this.isMuteVod = isMute
        myVodPlayer?.getVodPlayer()?.setMute(isMute)
    }

    /**
     * Index into mList of the row being played. onPageSelected and the refresh paths set it, and
     * startVideo reads it.
     */
    private var mCurrentPostion = 0

    /**
     * The TAG is this fragment's hashCode string, and the events filtered in this class use the
     * same string. Sizes are converted from dp to px before going to MainRecyclerAdapter.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val TAG = this.hashCode().toString()

        val itemHeight = AppUtil.dp2px(56f)
        val itemLeftMargin = AppUtil.dp2px(12f)
        val progressWidth = AppUtil.dp2px(1f)
        val topMargin = AppUtil.dp2px(36f)
        //直播状态的指示器
        val indicatorSize = AppUtil.dp2px(12f)

        val mainRecyclerAdapter = MainRecyclerAdapter(this, list, itemHeight, itemLeftMargin, topMargin, progressWidth, TAG, R.layout.video_item_video_play, list)

        viewPagerLayoutManager = ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL)
        // setAllowScrollSelect(false) is passed to the pager layout manager, and page changes
        // arrive through onPageSelected below.
        viewPagerLayoutManager.setAllowScrollSelect(false)
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                Log.e("video","onInitComplete")
                //初始化完成回调


            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e("video","释放位置:${position} 下一页:${isNext}")
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e("video","选中位置:${position}  是否是滑动到底部:${isBottom}")
                // Only a real change of page rebinds the player. Reselecting the same index does
                // nothing except the paging check.
                if (position != mCurrentPostion) {
                    LogUtil.show("选中位置:${position}  是否是滑动到底部:${isBottom}" + "=======position发生了变化", "video")
                    mCurrentPostion = position
                    if (isFromMain()) {
                        val currentInfo = getCurrentVod()
                        if (currentInfo != null) {
                            if (mContext.isLoginOnly()) {
                                val event = UserInfoFragment.RefreshUserInfoEvent().apply {
                                    userId = currentInfo.userInfo.userId
                                    entryType = 2
                                }
                                EventBusUtil.post(event)
                            }
                        }
                    }
                    startVideo(recyclerView)
                }
                // near the end of the list the next page is loaded
                if (mList.isNotEmpty() && (position >= mList.size - 3 || isBottom)) {
                    if (!isLastPage) {
                        // Setting isLastPage before the request blocks duplicate page requests
                        // until initViewData works it out again from the response.
                        isLastPage = true
                        if (isFromActivity) {
                            requestVodList()
                        } else {
                            requestData(false)
                        }
                    } else {
                        // At the real end on a list screen, page 1 is requested once more with
                        // isFirst false. initViewData then appends it, so the feed repeats from
                        // its start, and isAutoLoadData keeps this from firing twice.
                        if (!isFromActivity && !isAutoLoadData) {
                            isAutoLoadData = true
                            pageNum = 1
                            requestData(false)
                        }
                    }
                }
            }
        })
        // Change animations take no time, so the "countTime" update every second does not animate
        // the rows.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.adapter = mainRecyclerAdapter
        return mainRecyclerAdapter
    }

    //是否允许参与邀约
    internal fun requestIsAllowCanyuYoayue(isFromSongli: Boolean, info: DataInfoBean, isFromZaixianyaoyue: Boolean) {
        // Stops when isNoLoginToLogin gives false. Otherwise it fetches the current user's info,
        // and RequestIsAllowCanyuYoayueObserver decides what follows.
        if (!mContext.isNoLoginToLogin()) {
            return
        }

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)),
            mContext,
            this, RequestIsAllowCanyuYoayueObserver(this, isFromSongli, info, isFromZaixianyaoyue, mContext)
        )
    }

    //在线邀约
    fun requestCanyuYaoyue(info: DataInfoBean, item: KindInfoBean) {
        // Sends a count of 1 and the item's message. The notice id is sent only when it is
        // non-zero, otherwise null. RequestCanyuYaoyueObserver handles the response.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().canyuYaoyue(
                getUserId(mContext),
                info.id.toInt(),
                info.singleInfo.userId,
                item.id,
                1,
                item.sendMsg,
                if (info.notice.id.toInt() != 0) (info.notice.id.toInt()) else null
            ),
            mContext,
            this,
            RequestCanyuYaoyueObserver(this, item, mContext)
        )
    }

    /**
     * Sends one gift of the chosen kind to the video owner with the item's message.
     * RequestSongliwuObserver handles the response.
     */
    internal fun requestSongliwu(info: DataInfoBean, item: KindInfoBean) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().songliwu(
                getUserId(mContext),
                info.singleInfo.userId,
                item.id,
                1,
                item.sendMsg
            ),
            mContext,
            this,
            RequestSongliwuObserver(this, item, mContext)
        )
    }

    /**
     * 开始播放视频
     */
    private fun startVideo(recyclerView: RecyclerView) {
        // The previous player and animation are always released first, and a tap pause is cleared.
        releaseAnim()
        isClicked = false
        var firstVisiblePos: Int = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:" + firstVisiblePos + "=====mCurrentPostion:" + mCurrentPostion + "===", "startVideo")
        if (firstVisiblePos <= 0) {
            firstVisiblePos = 0
        }
        // The child index is mCurrentPostion minus the first visible position, and negative values
        // are clamped to 0. For example, current 5 with first visible 5 gives child 0.
        var position = mCurrentPostion - firstVisiblePos
        LogUtil.show("==firstVisiblePos:" + firstVisiblePos + "=====mCurrentPostion:" + mCurrentPostion + "=position:" + position, "startVideo")
        if (position <= 0) {
            position = 0
        }
        val itemView = recyclerView.getChildAt(position);
        LogUtil.show("==firstVisiblePos:" + firstVisiblePos + "=====mCurrentPostion:" + mCurrentPostion + "=position:" + position + "====itemView.vod_player.currentVodStatus:" + itemView?.findViewById<TXVideoBaseView>(R.id.vod_player)?.currentVodStatus, "startVideo")
        if (itemView != null) {
            // Binding happens only when the row view exists and the index is inside mList.
            // Otherwise myVodPlayer stays null after releaseAnim.
            if (mCurrentPostion >= 0 && mCurrentPostion <= mList.size - 1) {
                val info = mList.get(mCurrentPostion)
                updateCacheList()
                // PlayerManager supplies the player for this item, and it is attached to the row's
                // view before that view becomes myVodPlayer.
                val player = playerManager?.getPlayer(info)
                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).setTXVodPlayer(player)
                myVodPlayer = itemView.findViewById(R.id.vod_player)
                info?.progress = 0
                myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.progress = info.progress
                myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.max = info.maxProgress
                if (info.maxProgress <= 0) {
                    myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text = ""
                } else {
                    // maxProgress is in milliseconds and is shown as mm:ss. For example, 125000
                    // gives 2 minutes and 5 seconds, "02:05".
                    var formatterStr = String.format(
                        Locale.CHINA, "%02d:%02d",
                        info.maxProgress / 1000 / 60, info.maxProgress / 1000 % 60
                    )
                    myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text = formatterStr
                }
                // A stored isCenterCrop of 1 selects render mode 0 with CENTER_CROP covers. Any
                // other value selects mode 1 with FIT_CENTER.
                if (info.isCenterCrop == 1) {
                    myVodPlayer?.vodPlayer?.setRenderMode(0)
                    myVodPlayer?.findViewById<ImageView>(R.id.iv_cover)?.scaleType = ImageView.ScaleType.CENTER_CROP
                    myVodPlayer?.findViewById<ImageView>(R.id.iv_cover_gs)?.scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    myVodPlayer?.vodPlayer?.setRenderMode(1)
                    myVodPlayer?.findViewById<ImageView>(R.id.iv_cover)?.scaleType = ImageView.ScaleType.FIT_CENTER
                    myVodPlayer?.findViewById<ImageView>(R.id.iv_cover_gs)?.scaleType = ImageView.ScaleType.FIT_CENTER
                }
                myVodPlayer?.vodPlayer?.setMute(isMuteVod)
                myVodPlayer?.setVodStatusListener(object : TXVodPlayerWrapper.ITxVodPlayStatusListener {
                    override fun onNetStatus(txVodPlayer: TXVodPlayer?, bundle: Bundle?) {
                        // Status ticks are ignored while the page is hidden or the app is in the
                        // background.
                        if (!isUserVisible(false)) {
                            return
                        }
                        if (!AppManager.isForeground(mContext, mContext.javaClass.name)) {
                            return
                        }
                        val myVodPlayer = myVodPlayer
                        if (info.imgWidth != 0) {
                            LogUtil.show(
                                "视频播放onNetStatus  info.imgWidth:" + info.imgWidth +
                                        "  info.imgHeight:" + info.imgHeight +
                                        "    info.id:" + info.id + "   info.informationInfo.id:" + info.informationInfo.getId() + "===info.imgHeight.toFloat() / info.imgWidth.toFloat():" + info.imgHeight.toFloat() / info.imgWidth.toFloat(), "请求视频onNetStatus"
                            )
                        } else {
                            LogUtil.show(
                                "视频播放onNetStatus" +
                                        "    info.id:" + info.id + "   info.informationInfo.id:" + info.informationInfo.getId(), "请求视频onNetStatus"
                            )
                        }
                        // When the item has no size, it is taken from the bundle's VIDEO_WIDTH and
                        // VIDEO_HEIGHT and stored. A height-to-width ratio over 1.6 crops. For
                        // example, 1080×1920 is 1.78 and crops, while 1080×1350 is 1.25 and fits.
                        if (info.imgWidth == 0 && info.imgHeight == 0) {
                            if (myVodPlayer != null && bundle != null && bundle.containsKey("VIDEO_WIDTH")) {
                                val videoWidth = bundle.getInt("VIDEO_WIDTH")
                                val videoHeight = bundle.getInt("VIDEO_HEIGHT")
                                if (videoWidth != 0 && videoHeight != 0) {
                                    LogUtil.show(
                                        "视频播放onNetStatus videoWidth:" + videoWidth +
                                                "  videoHeight:" + videoHeight +
                                                "    videoHeight.toFloat() / videoWidth.toFloat()：" + videoHeight.toFloat() / videoWidth + "    info.id:" + info.id + "   info.informationInfo.id:" + info.informationInfo.getId(), "请求视频onNetStatus"
                                    )
                                    if (info.imgWidth == 0 && info.imgHeight == 0) {
                                        info.imgWidth = videoWidth
                                        info.imgHeight = videoHeight
                                    }
                                    myVodPlayer.findViewById<ImageView>(R.id.iv_cover).viewSetLayoutParamsWh(-1, -1)
                                    myVodPlayer.findViewById<ImageView>(R.id.iv_cover_gs).viewSetLayoutParamsWh(-1, -1)
                                    //高宽比大于1.6时裁剪铺满
                                    if (info.imgHeight.toFloat() / info.imgWidth > 1.6f) {
                                        info.isCenterCrop = 1
                                        myVodPlayer.vodPlayer?.setRenderMode(0)
                                        myVodPlayer.findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.CENTER_CROP
                                        myVodPlayer.findViewById<ImageView>(R.id.iv_cover_gs).scaleType = ImageView.ScaleType.CENTER_CROP
                                    } else {
                                        info.isCenterCrop = 0
                                        myVodPlayer.vodPlayer?.setRenderMode(1)
                                        myVodPlayer.findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.FIT_CENTER
                                        myVodPlayer.findViewById<ImageView>(R.id.iv_cover_gs).scaleType = ImageView.ScaleType.FIT_CENTER
                                    }
                                }

                            }
                        } else if (info.imgWidth != 0 && info.imgHeight != 0 && myVodPlayer != null) {
                            myVodPlayer.findViewById<ImageView>(R.id.iv_cover).viewSetLayoutParamsWh(-1, -1)
                            myVodPlayer.findViewById<ImageView>(R.id.iv_cover_gs).viewSetLayoutParamsWh(-1, -1)
                            if (info.isCenterCrop == 1) {
                                myVodPlayer.vodPlayer?.setRenderMode(0)
                                myVodPlayer.findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.CENTER_CROP
                                myVodPlayer.findViewById<ImageView>(R.id.iv_cover_gs).scaleType = ImageView.ScaleType.CENTER_CROP
                            } else {
                                myVodPlayer.vodPlayer?.setRenderMode(1)
                                myVodPlayer.findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.FIT_CENTER
                                myVodPlayer.findViewById<ImageView>(R.id.iv_cover_gs).scaleType = ImageView.ScaleType.FIT_CENTER
                            }
                        }
                    }

                    override fun onPlayEvent(txVodPlayer: TXVodPlayer?, event: Int, bundle: Bundle?) {
                        // For event 2005 the bundle carries the progress and duration keys read
                        // below. The player is paused if the page is hidden or the app is in the
                        // background.
                        if (event == 2005) {
                            if (!isInitRoot) {
                                return
                            }
                            if (!isUserVisible(false)) {
                                pauseVideo()
                                return
                            }
                            if (!AppManager.isForeground(mContext, mContext.javaClass.name)) {
                                pauseVideo()
                                return
                            }
                            val myVodPlayer = myVodPlayer ?: return
                            bundle ?: return
                            val progressMS = bundle.getInt("EVT_PLAY_PROGRESS_MS")
                            val durationMS = bundle.getInt("EVT_PLAY_DURATION_MS")
                            // A progress past the duration is ignored and the last stored progress
                            // is kept. The duration is always taken.
                            info.progress = if (progressMS > durationMS) info.progress else progressMS
                            info.maxProgress = durationMS
                            // The seekbar moves only while playing, while not seeking, and when
                            // more than 300 ms have passed since the last tracking touch, so it
                            // does not jump under the user's finger.
                            if (myVodPlayer.currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING &&
                                !myVodPlayer.mStartSeek && abs(System.currentTimeMillis() - myVodPlayer.mTrackingTouchTS) > 300
                            ) {
                                myVodPlayer.findViewById<SeekBar>(R.id.seekbar_short_video).progress = info.progress
                                myVodPlayer.findViewById<SeekBar>(R.id.seekbar_short_video).max = info.maxProgress
                            }

                            if (!isUserVisible(false)) {
                                return
                            }
                            if (!AppManager.isForeground(mContext, mContext.javaClass.name)) {
                                return
                            }
                            // Reaching the duration while playing is only logged here.
                            if (myVodPlayer!!.currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING
                                && info.progress >= info.maxProgress
                            ) {

                                LogUtil.show(
                                    "视频播放完成 progressMS:" + progressMS +
                                            "  durationMS:" + durationMS +
                                            "  info.progress：" + info.progress, "请求视频progress"
                                )
                            }
                        } else if (event == -2301) {
                            mContext.showToast("请检查网络连接")
                        }
                    }
                })
                // Play starts after the listener is attached, so the first events reach it. The
                // note animation runs only if that row shows it.
                myVodPlayer?.startPlay()
                itemView?.let { startAnim(it) }
            }
        }
    }

    /**
     * Stays false until the first onResume, so that resume never restarts a video.
     */
    private var isAllowAutoPlay: Boolean = false
    /**
     * Created in initView and destroyed in onDestroy.
     */
    var executorObjInstance: ExecutorObjInstance? = null

    /**
     * Collects up to [count] items for preloading, starting one item before [index].
     */
    private fun initUrlList(
        index: Int,
        count: Int
    ): List<DataInfoBean> {
        // The local variable hides the field of the same name. The window starts one item before
        // index. For example, index 3 and count 3 give items 2, 3 and 4, and index 0 gives 0, 1
        // and 2. It is shorter near the end of the list.
        var mCurrentPostion = index - 1
        if (mCurrentPostion < 0) mCurrentPostion = 0
        val list = ArrayList<DataInfoBean>()
        var add = 0
        var i = mCurrentPostion
        while (i <= mList.size - 1 && add < count) {
            LogUtil.show("vod index:$i", "预加载vod")
            list.add(mList[i])
            add++
            i++
        }
        return list
    }

    /**
     * The note animation is started and remembered only when the row's layout is visible, so
     * releaseAnim has something to cancel.
     */
    private fun startAnim(itemView: View) {
        val music_note_layout = itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout)
        if (music_note_layout.visibility == View.VISIBLE) {
            musicNoteLayout = itemView.findViewById(R.id.music_note_layout)
            musicNoteLayout?.start()
        }
    }


    /**
     * Before the root exists, this only clears the first-resume flag. Afterwards it keeps the
     * screen on, and on later resumes it restarts the video (once auto play is allowed) and
     * refreshes the care state.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        mView.findViewById<RecyclerView>(R.id.recycler_view).keepScreenOn = true
        if (!isFirstResume && isAllowAutoPlay) {
            resumeVideo();
        }
        if (!isFirstResume) {
            requestDataCare()
        }
        isAllowAutoPlay = true
        isFirstResume = false
    }


    /**
     * Lets the screen turn off and pauses the video whenever the root exists.
     */
    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) return
        mView.findViewById<RecyclerView>(R.id.recycler_view).keepScreenOn = false
        pauseVideo()
    }

    /**
     * Returns null before the root is built or when the index is out of range, for example on an
     * empty list.
     */
    fun getCurrentVod(): DataInfoBean? {
        if (!isInitRoot()) return null
        return if (mCurrentPostion >= 0 && mCurrentPostion <= mList.size - 1) {
            mList[mCurrentPostion]
        } else {
            null
        }
    }

    /**
     * Pauses only a playing or loading player. Other states are left as they are.
     */
    fun pauseVideo() {
        if (!isInitRoot()) return
        if (myVodPlayer == null) return
        if (myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING || myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING) {
            myVodPlayer?.pausePlayer()
        }
    }

    /**
     * Toggles on single tap. Playing or loading pauses and marks isClicked. Paused, prepared or
     * ended restarts with the mute setting and clears isClicked.
     */
    private fun pauseOrResumeVideo() {
        if (!isInitRoot()) return
        if (myVodPlayer == null) return
        if (myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING || myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING) {
            LogUtil.show("pausePlayer", "GestureListener")
            myVodPlayer?.pausePlayer()
            isClicked = true
        } else if (myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED || myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED || myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED) {
            LogUtil.show("startPlay", "GestureListener")
            myVodPlayer?.vodPlayer?.setMute(isMuteVod)
            myVodPlayer?.startPlay()
            isClicked = false
        }
    }


    /**
     * Restarts only a paused, prepared or ended player on a visible page, and reapplies the mute
     * setting first.
     */
    fun resumeVideo() {
        if (!isInitRoot()) return
        if (isUserVisible() == false) return
        if (myVodPlayer == null) return
        if (myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED || myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED || myVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED) {
            myVodPlayer?.vodPlayer?.setMute(isMuteVod)
            myVodPlayer?.startPlay()
        }
    }

    /**
     * View-side state is cleared before the manager releases its players.
     */
    private fun releaseVideo() {
        releaseAnim()
        playerManager?.releasePlayer()
    }


    /**
     * Stops the click timer, both countdowns, the player and both executors, so that no tick
     * reaches a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        cancelTimerCountTimeLiwu()
        cancelTimerCountTimeVod()
        releaseVideo()
        executorObjInstance?.destroy()
        ExecutorObj.destroy()
    }

    /**
     * Shows the delete tip. Confirming calls requestDeleteData with the same id.
     */
    private fun deleteTipDialog(objectId: Int) {
        val tip = getString(R.string.shanchu_shuju_tip_str)
        val deleteDialog = AppTipDialogFragment.newInstance(tip)
        deleteDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onDestroy() {
            }

            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }
        }
        deleteDialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Measures only when the item has no size yet. An empty string is passed for a null photo. A
     * GIF cover swaps the static image view for the GIF view.
     */
    internal fun getImgInfo(
        info: DataInfoBean,
        photo: String?,
        thumbImageView: ImageView,
        thumbImageViewGs: ImageView?,
        vodPlayer: TXVodPlayer?
    ) {
        if (info.imgWidth == 0 && info.imgHeight == 0) {
            getIsGifWH(mContext, photo ?: "", object : GifCallBack {
                override fun onResult(isGif: Boolean, width: Int, height: Int) {
                    // Store the measured size and show the GIF view when the cover is animated
                    info.imgWidth = width
                    info.imgHeight = height
                    if (isGif) {
                        thumbImageViewGs?.visibility = View.VISIBLE
                        thumbImageView.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * A space is prefixed, and both spans cover the whole text, with size 12 dp. The result is
     * appended, so calling it twice adds it twice.
     */
    private fun initAdSpan(textView: TextView, timeText: CharSequence = "广告") {
        val charSequenceStr = SpannableString(" $timeText")
        val spanStyleGradientGodown = TextWithTimeSpan(
            mContext,
            R.color.white_alpha_20
        )
        charSequenceStr.setSpan(
            spanStyleGradientGodown,
            0,
            " $timeText".length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        charSequenceStr.setSpan(
            AbsoluteSizeSpan(
                StringUtil.dp2px(12f)
            ),
            0,
            " $timeText".length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        textView.append(charSequenceStr)
    }

    /**
     * A notice with one confirm button.
     */
    private fun confirmDialog(content: String) {
        // Shows a notice without a cancel button on the child fragment manager.
        AppTipDialogFragment.newInstance(content, isHideCancel = true).show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 0 selects the Alipay branch and 1 the WeChat branch in dealPay.
     */
    private var paymentType = 0//0支付宝,1微信

    override fun getLayoutId(): Int {
        return R.layout.video_fragment_video_play
    }

    fun requestZaixianYaoyueList(){}

    private fun requestVodList(){

    }

    private fun requestDataCare() {}

    private fun requestDeleteData(objectId: Int) {}

    private fun requestVodDetail(vodId: Int) {}

    private fun requestVodDetailTemp(vodId: Int) {}

    private fun updateCacheList() {}

    /**
     * With empty data, types 0 and 1 show a failure toast, and any other type is treated as a paid
     * order.
     */
    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            if (paymentType == 0 || paymentType == 1) {
                mContext.showToast("支付失败")
            } else {
                paySuccess()
            }
            return
        }
        if (paymentType == 0) {
            if (AppUtilJava.checkAliPayInstalled(mContext)) {
                // payV2 blocks, so it runs on a new thread. The result returns to the UI thread
                // through activity, and if activity is null, nothing is shown.
                Thread(Runnable {
                    //构造PayTask 对象
                    val alipay = PayTask(activity)
                    val result = alipay.payV2(data, true)
                    //获取返回的数据
                    val resultStatus = result["resultStatus"]
                    activity?.runOnUiThread {
                        // "9000" leads to paySuccess, "6001" and "8000" each get their own toast,
                        // and any other status is reported as a failure.
                        when (resultStatus) {
                            "9000" -> paySuccess()
                            "6001" -> mContext.showToast("支付取消")
                            "8000" -> mContext.showToast("支付结果确认中")
                            else -> mContext.showToast("支付失败")
                        }
                    }
                }).start()
            } else {
                mContext.showToast("需要安装支付宝应用")
            }
        } else if (paymentType == 1) {
            val api = WXAPIFactory.createWXAPI(
                mContext.getApplicationContext(),
                "YOUR_WECHAT_APP_ID",
                true
            )
            // The request is built off the UI thread from the order JSON. For each field both a
            // lowercase and a camelCase key are accepted, and the camelCase one is checked second,
            // so it wins when both are present.
            if (api.isWXAppInstalled) {
                Thread(Runnable {
                    api.registerApp("YOUR_WECHAT_APP_ID")
                    val req = PayReq()
                    val jsonObject = JSONObject(data)
                    req.appId = "YOUR_WECHAT_APP_ID"
                    if (jsonObject.has("partnerid")) {
                        req.partnerId = jsonObject.getString("partnerid")
                    }
                    if (jsonObject.has("partnerId")) {
                        req.partnerId = jsonObject.getString("partnerId")
                    }
                    if (jsonObject.has("prepayid")) {
                        req.prepayId = jsonObject.getString("prepayid")
                    }
                    if (jsonObject.has("prepayId")) {
                        req.prepayId = jsonObject.getString("prepayId")
                    }
                    if (jsonObject.has("noncestr")) {
                        req.nonceStr = jsonObject.getString("noncestr")
                    }
                    if (jsonObject.has("nonceStr")) {
                        req.nonceStr = jsonObject.getString("nonceStr")
                    }
                    if (jsonObject.has("timestamp")) {
                        req.timeStamp = jsonObject.getString("timestamp")
                    }
                    if (jsonObject.has("timeStamp")) {
                        req.timeStamp = jsonObject.getString("timeStamp")
                    }
                    if (jsonObject.has("package")) {
                        req.packageValue = jsonObject.getString("package")
                    }
                    if (jsonObject.has("packageValue")) {
                        req.packageValue = jsonObject.getString("packageValue")
                    }
                    if (jsonObject.has("sign")) {
                        req.sign = jsonObject.getString("sign")
                    }
                    // Lets eventPay match the WeChat callback to this fragment
                    req.extData = hashCode().toString()
                    LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                    api.sendReq(req)
                }).start()
            } else {
                mContext.showToast("需要安装微信应用")
            }
        }
    }

    /**
     * Shows the success toast unless told not to, and always posts PaySuccessEvent for other
     * screens.
     */
    private fun paySuccess(isShowToast: Boolean = true) {
        if (isShowToast) {
            mContext.showToast("支付成功")
        }
        EventBusUtil.post(PaySuccessEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        if (!isInitRoot) {
            return
        }
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        // Only the callback whose extData equals this fragment's hashCode, and whose type is 1, is
        // handled. errCode 0 is success, -2 is cancel, and anything else is failure.
        if (eventBus.extData == hashCode().toString() && eventBus.type == 1) {
            when (eventBus.errCode) {
                0 -> {
                    paySuccess()
                }

                -2 -> {
                    mContext.showToast("取消支付")
                }

                else -> {
                    mContext.showToast("支付失败")
                }
            }
        }
    }

    /**
     * Keeps the fragment, the row layout and the like text behind weak references, so the detector
     * attached to an item does not keep them alive. Each callback first checks that they are still
     * there.
     */
    class GestureListener(
        root_view: RelativeLayout, fragment: TxVideoPlayFragment,
        val info: DataInfoBean,
        dianzanText: TextView
    ) : GestureDetector.SimpleOnGestureListener() {
        val weakReference = WeakReference(fragment)
        val weakReferenceLayout = WeakReference(root_view)
        val weakReferenceText = WeakReference(dianzanText)

        /**
         * Every down goes to continuousClick, which detects double taps through mHits. Local
         * videos skip it, so they get no hearts or likes.
         */
        override fun onDown(e: MotionEvent): Boolean {
            val root_view = weakReferenceLayout.get()
            val fragment = weakReference.get()
            val dianzanText = weakReferenceText.get()
            if (fragment != null && root_view != null && dianzanText != null) {
                if (fragment.vodRequestEvent?.isLocalVod() == true) {
                    //本地不查看项目
                } else {
                    fragment.continuousClick(e, root_view, info, dianzanText)
                }
            }
            LogUtil.show("===onDown=====", "GestureListener")
            return super.onDown(e)
        }

        override fun onShowPress(e: MotionEvent) {
            LogUtil.show("===onShowPress=====", "GestureListener")
            super.onShowPress(e)
        }

        /**
         * Playback toggles only while isInvokeSingleClick is true. onDoubleTap sets it to false.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            LogUtil.show("===onSingleTapConfirmed=====", "GestureListener")
            val fragment = weakReference.get()
            if (fragment != null) {
                if (fragment.isInvokeSingleClick) {
                    fragment.pauseOrResumeVideo()
                }
            }
            return super.onSingleTapConfirmed(e)
        }

        /**
         * Shielding is offered only on the main screen, for non-local videos, and not for the
         * user's own videos. Confirm calls requestLahei with isShield as the mode. The typed
         * confirm opens the shield list screen instead.
         */
        override fun onLongPress(e: MotionEvent) {
            LogUtil.show("===onLongPress=====", "GestureListener")
            super.onLongPress(e)
            val targetFragment = weakReference.get()
            if (targetFragment == null) {
                return
            }
            if (targetFragment.isFromMain() == false) {
                return
            }
            if (targetFragment.vodRequestEvent?.isLocalVod()==true) {
                return
            }
            if (getUserId(targetFragment.mContext) == info.singleInfo.userId) {
                //不能屏蔽自己
                return
            }
            val fragment = AppTipDialogFragment.newInstance(
                "屏蔽后刷不到对方\n（同时从消息列表删除）", "屏蔽", R.color.gray_3,
                true, true, "确定", "取消",
                R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient, false, 0, 17, false, "", true,
                R.color.main_color, "查看屏蔽列表"
            )
            fragment.mOnDismissListener =
                object : BaseDialogFragment.OnDismissListener {
                    override fun onDestroy() {

                    }

                    override fun onConfirmClick() {
                        targetFragment.requestLahei(
                            info, info.isShield, info.id.toInt(), info.singleInfo.userId
                        )
                    }

                    override fun onConfirmClick(type: Int) {
                        ViewPagerListActivity.newInstance(
                            targetFragment.mContext, 3, 0, "屏蔽列表"
                        )
                    }

                }
            val mContext = targetFragment.mContext
            fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            LogUtil.show("===onSingleTapUp=====", "GestureListener")
            return super.onSingleTapUp(e)
        }


        /**
         * A double tap stops vertical paging, stops single taps from toggling playback, and starts
         * the reset timer for the click history.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            LogUtil.show("===onDoubleTap=====", "GestureListener")
            val fragment = weakReference.get()
            if (fragment != null) {
                fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
                fragment.isInvokeSingleClick = false
                fragment.multiClickTimer()
            }
            return super.onDoubleTap(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            LogUtil.show("===onDoubleTapEvent=====", "GestureListener")
            return super.onDoubleTapEvent(e)
        }
    }

    /**
     * Carries a list of videos together with its page number and last-page flag.
     */
    class VodAddListEvent {
        var listVod: ArrayList<DataInfoBean>? = null
        var pageNum = 1
        var isLastPage = true
    }

    /**
     * Read by GestureListener before a single tap toggles playback.
     */
    var isInvokeSingleClick = true

    /**
     * Removes the heart view with removeViewInLayout, which does not request a new layout pass.
     */
    internal class ContinuousClickRunnable(val rootView: RelativeLayout,val imageView:ImageView) : Runnable {
        override fun run() {
            rootView.removeViewInLayout(imageView)
        }
    }

    /**
     * After isFastClick and a confirm dialog, accepts the pending invitation with status 1.
     */
    internal class AcceptClickListener(private val fragment: TxVideoPlayFragment): View.OnClickListener{
        override fun onClick(v: View) {
            if (AppUtil.isFastClick()){
                return
            }
            val addPasswordDialogFragment: AppTipDialogFragment =
                    AppTipDialogFragment.newInstance("确定同意邀约吗？", "邀约处理", R.color.gray_3, true, true, "确定", "取消", R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, false,0, Gravity.CENTER)
            addPasswordDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    fragment.requestChuliYaoyueLiwu(fragment.joinInvitationInfo!!.id.toInt(), 1)
                }
            }
            addPasswordDialogFragment.show(fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)

        }
    }

    /**
     * Rejects the pending invitation with status 2. The shield flag is the inverse of
     * getYaoyueliwuChuliTipHint.
     */
    internal class DeclineClickListener(private val fragment: TxVideoPlayFragment): View.OnClickListener{
        override fun onClick(v: View) {
            if (AppUtil.isFastClick()){
                return
            }
            val addPasswordDialogFragment: AppTipDialogFragment =
                    AppTipDialogFragment.newInstance("确定拒绝邀约吗？", "邀约处理", R.color.gray_3, true, true, "确定", "取消", R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, false,8, Gravity.CENTER)
            addPasswordDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    fragment.requestChuliYaoyueLiwu(fragment.joinInvitationInfo!!.id.toInt(), 2, !getYaoyueliwuChuliTipHint(fragment.mContext))
                }
            }
            addPasswordDialogFragment.show(fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)

        }
    }

    /**
     * A zero width or height is ignored. A size already stored on the item wins over the measured
     * one. A height-to-width ratio over 1.6 crops, for example 720×1280 is 1.78 and crops, and a
     * smaller ratio fits.
     */
    class GetImgInfoCallback(private val info: DataInfoBean, private val thumbImageView: ImageView, private val thumbImageViewGs: ImageView?): GifCallBack{
        override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
            if (width ==0 || height ==0){
                LogUtil.show("isGif:$isGif===width:$width====height:$height   info.id:${info.id}  info.informationInfo.id:${info.informationInfo.id}","请求视频onNetStatusgifCallback")
                return
            }
            if (info.imgWidth !=0 && info.imgHeight !=0){
                LogUtil.show("info.imgWidth != 0 && info.imgHeight != 0===width:$width====height:$height==info.imgWidth:${info.imgWidth}===info.imgHeight:${info.imgHeight}   info.id:${info.id}   info.informationInfo.id:${info.informationInfo.id}","请求视频onNetStatusgifCallback")
            }
            // Only take the image's own size when the info carries none
            if (info.imgWidth==0 && info.imgHeight ==0){
                info.imgWidth = width
                info.imgHeight = height
            }
            LogUtil.show("isGif:$isGif=== info.imgWidth:${info.imgWidth}====info.imgHeight:${info.imgHeight}===height/width:${info.imgHeight/info.imgWidth.toFloat()}   info.id:${info.id}   info.informationInfo.id:${info.informationInfo.id}","请求视频onNetStatusgifCallback")
            viewSetLayoutParamsWh(thumbImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            thumbImageViewGs?.let { viewSetLayoutParamsWh(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
            // Tall images are cropped to fill, others are fitted
            if (info.imgHeight / info.imgWidth.toFloat() > 1.6f) {
                info.centerCrop = 1
                thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                thumbImageViewGs?.scaleType = ImageView.ScaleType.CENTER_CROP
            }else{
                info.centerCrop = 0
                thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                thumbImageViewGs?.scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }
    }

    /**
     * Runs the blocking payV2 on the thread it is given. Only a "9000" status counts as success,
     * and any other result shows a failure toast on the UI thread.
     */
    internal class DealPayRunnable(val fragment: TxVideoPlayFragment,val data:String):Runnable{
        override fun run() {
            val aliPay = PayTask(fragment.mContext as Activity)
            val result = aliPay.payV2(data, true)
            val resultStatus = result["resultStatus"]
            // "9000" is Alipay's success status
            val resultBool:Boolean = resultStatus == "9000"
            fragment.mContext.runOnUiThread {
                if (resultBool) {
                    fragment.paySuccess()
                } else {
                    fragment.mContext.showToast("支付失败")
                }
            }
        }

    }
}
