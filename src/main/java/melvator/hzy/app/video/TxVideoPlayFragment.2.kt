package melvator.hzy.app.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout
import java.util.Timer
import melvator.hzy.app.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TxVideoPlayFragment : BaseFragment() {
    companion object {
        const val ENTRY_TYPE_NORMAL = -1//通用
        const val ENTRY_TYPE_MAIN = 1//首页
        const val ENTRY_TYPE_CHULI_TOUGAO = 2//处理投稿接收页
        const val ENTRY_TYPE_TOUGAO_INFO = 3//投稿详情页

        private const val COUNT_TIME_REFRESH = "countTime"
        fun newInstance(
            entryType: Int,
            isFromActivity: Boolean = false,
            categoryId: Int = 0
        ): TxVideoPlayFragment {
            val newFragment = TxVideoPlayFragment()
            val bundle = Bundle()
            // Only the home entry stores a marginTop.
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

    private lateinit var viewPagerLayoutManager: ViewPagerLayoutManager

    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>

    private val mList = ArrayList<DataInfoBean>()

    /**
     * 数据来自Activity
     */
    private var isFromActivity = false

    private var entryType = 0
    private var categoryId = 0

    private var executorObjInstance: ExecutorObjInstance? = null
    private var playerManager: PlayerManager? = null
    private var myVodPlayer: TXVideoBaseView? = null
    private var musicNoteLayout: MusicalNoteLayout? = null
    private var joinInvitationInfo: DataInfoBean? = null
    private var joinSolicitation: DataInfoBean? = null
    private var isAllowRequestLocation = false
    private var isAutoLoadData = false
    private var isClicked = false
    private var isHasDaichuli = 0
    private var isMuteVod = false
    private var isFirstResume = true
    private var isAllowAutoPlay = true
    private var paymentType = 1

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.apply {
            // Missing keys read as false or 0, so a fragment not made by newInstance gets
            // entryType 0, which matches no ENTRY_TYPE constant.
            isFromActivity = getBoolean("isFromActivity")
            entryType = getInt("entryType")
            categoryId = getInt("categoryId")
        }
        super.onCreate(savedInstanceState)
    }

    fun isFromMain(): Boolean {
        return entryType == ENTRY_TYPE_MAIN
    }

    private var vodRequestEvent: VideoPlayFragmentActivity.VodRequestParamsEvent? = null

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoPlayFragmentActivity.VodRequestParamsEvent) {
        // The home feed ignores request parameters. Other fragments keep only the event whose
        // entryType matches their own.
        if (isFromMain()) return
        if (entryType == event.entryType) {
            vodRequestEvent = event
        }
    }

    private var giftInfo: DataInfoBean? = null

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

    override fun onStart() {
        super.onStart()
        // This runs on every start, so sticky events do not carry over to later starts.
        EventBusUtil.removeAllSticky()
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        // The drag rate is lowered to 1 only for this programmatic refresh, then set back to 2.5
        // for manual pulls.
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the view exists, so nothing is done until initView
        // has run.
        if (!isInitView()) return
        if (isUserVisible()) {//用户看得见
            // The root layout is built on first visibility instead of in onCreateView.
            if (!isInitRoot()) initRootLayout()
            resumeVideo()//恢复播放  判断
        } else {//看不见
            pauseVideo()//暂停播放
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Hidden fragments defer building the root layout until setUserVisibleHint reports them
        // visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }


    /**
     * 来源投稿页
     */
    private fun requestDetailData() {
        viewPagerLayoutManager.setIsCanScrollVertical(true)
        requestUserInfo()
        vodRequestEvent?.apply {
            listInfo?.apply {
                if (this.isNotEmpty()) {
                    // A single item with a nonzero vodId that is not local is loaded through
                    // requestVodDetail instead of being shown directly. Any other non-empty list
                    // is shown as passed.
                    if (this.size == 1 && vodId != 0 && !isLocalVod) {
                        requestVodDetail(vodId)
                    } else {
                        showEmptyContentView()
                        mList.clear()
                        mList.addAll(this)
                        mAdapter.notifyDataSetChanged()
                        mView.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(positionInfo)
                        mCurrentPostion = positionInfo

                        // The previous player is released before the cache is rebuilt and the new
                        // position starts, so two videos never run at once.
                        releaseVideo()
                        //更新已缓存的模型
                        updateCacheList()
                        // Playback is posted so it starts only after the RecyclerView has laid out
                        // the scrolled-to position.
                        mView.findViewById<RecyclerView>(R.id.recycler_view).post {
                            startVideo(mView.findViewById(R.id.recycler_view))
                        }
                        //请求详情，更新最新数据
                        if (vodId != 0 && !isLocalVod) {
                            requestVodDetailTemp(vodId)
                        }
                    }
                    // Returning here keeps a shown list from also reaching the vodId fallback
                    // below, which handles a null or empty list.
                    return
                }
            }
            if (vodId != 0) {
                requestVodDetail(vodId)
            } else {
                BaseRequestUtil.errorInfoCommon(mContext, this@TxVideoPlayFragment, "暂无数据", null)
            }
        } ?: let {
            BaseRequestUtil.errorInfoCommon(mContext, this@TxVideoPlayFragment, "暂无数据", null)
        }
    }

    private val requestCountTimeDelayDurationLiwu = 1000L
    private val requestCountTimeDurationLiwu = 1000L
    /**
     * This is one day in seconds (86,400).
     */
    private val timeTotalLiwu = 24 * 60 * 60

    private val requestCountTimeDelayDurationVod = 1000L
    private val requestCountTimeDurationVod = 1000L

    private var totalTimeDurationLiwu = 0L
    private var timerUtilCountTimeLiwu: TimerUtil? = null
    private var timerUtilCountTimeVod: TimerUtil? = null
    override fun initView(mView: View) {
        // This is created once, so a recreated view keeps the existing PlayerManager.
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
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            if (isFromActivity) {
                requestDetailData()
            } else {
                requestData(true)
            }
        }
    }

    override fun initData() {
        showEmptyLoading()
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }

    private fun requestUserInfo() {
        if (isFromActivity) {
            vodRequestEvent?.apply {
                if (userId != 0 && userInfo != null) {
                    initViewDataUser(userInfo!!)
                    // Marking the video local when the viewer owns it, or when isHasDaichuli is
                    // nonzero, makes requestDetailData skip both detail requests. This works
                    // because requestUserInfo runs before the list is handled there.
                    if (isHasDaichuli == 0 && mContext.getUserId() != userId) {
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
        joinSolicitation?.apply {
            if (id.toInt() != 0) {
                if (status == 0) {
                    // createTime is in milliseconds and waitTime in minutes, and the result is in
                    // seconds. For example, with a waitTime of 30 and 10 minutes already passed,
                    // this gives 1,800,000 minus 600,000 ms, which is 1200 s.
                    val countTime = (solicitationInfo.createTime + (solicitationInfo.waitTime * 60 * 1000) - System.currentTimeMillis()) / 1000
                    if (countTime > 0 && solicitationInfo.status == 0) {
                        return countTime
                    }
                    // Once the wait has run out, or solicitationInfo.status is nonzero, the
                    // countdown runs to updateTime plus one day. It turns negative after that.
                    return (solicitationInfo.updateTime + timeTotalLiwu * 1000 - System.currentTimeMillis()) / 1000
                }
            }
        }
        // Zero means there is no countdown: no joinSolicitation, an id of 0, or a status other
        // than 0.
        return 0L
    }

    private var isInvokeSingleClick = true
    private var timer = Timer()

    private val COUNTS = 2 // 点击次数
    private val DURATION = (500).toLong() // 规定有效时间
    private var mHits = LongArray(COUNTS)
    private val num = floatArrayOf(-20f, -10f, 0f, 10f, 20f)
    private var mCurrentPostion = 0
}
