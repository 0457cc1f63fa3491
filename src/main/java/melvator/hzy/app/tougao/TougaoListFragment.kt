/*
 * Shows a paged, pull-to-refresh list of zhenggao entries for one entry type. Pages load from the
 * zaixian or lixian list endpoint, sent with the stored district location. Each response passes
 * through initViewData into mList, the list the adapter reads. Two TimerUtil instances run beside
 * it: one reloads page one every 60 seconds after each load, and the other ticks each second to
 * rebind rows with a payload that refreshes only their countdown. Events, resumes, visibility
 * changes and clickBottomRefresh reload page one. A row tap runs local checks, then a server check
 * that opens ViewPagerListActivity or a profile prompt.
 */
package melvator.hzy.app.tougao

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hzy.app.jpushlibrary.jpush.PushEvent
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.tougao_item_tougao_list.view.*

import kotlin.math.max

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.mine.UpdateUserInfoActivity
import melvator.hzy.app.websocket.WebSocketEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reads its setup from the arguments Bundle in onCreate, so instances should come from
 * newInstance. mList and mAdapter are the single list state that page loads, both timers and the
 * click handlers all share.
 */
class TougaoListFragment : BaseFragment() {

    private var objectId = 0
    /**
     * When true, initData skips the initial load, so the list waits for requestSearchData, which
     * sets it back to false.
     */
    private var isSearch = false//是否是搜索的列表
    private var entryType = 0//入口类型
    /**
     * When true, the root layout is built only once the fragment is visible to the user; when
     * false, onCreateView builds it at once.
     */
    private var isDelayLoad = true//是否延迟加载

    /**
     * Values 0 and 3 select the zaixian endpoint and countdown rules through isFromZaixianZg; any
     * other entryType, including 2 and 4, takes the lixian endpoint and the 24-hour countdown.
     */
    companion object {
        /**
         * 在线征稿
         */
        const val ENTRY_TYPE_ZAIXIAN_ZHENGGAO = 0

        /**
         * 离线征稿
         */
        const val ENTRY_TYPE_LIXIAN_ZHENGGAO = 2

        /**
         * 在线征稿 县区外
         */
        const val ENTRY_TYPE_ZAIXIAN_ZHENGGAO_XIANQUWAI = 3

        /**
         * 离线征稿 县区外
         */
        const val ENTRY_TYPE_LIXIAN_ZHENGGAO_XIANQUWAI = 4

        /**
         * Payload passed to notifyItemRangeChanged by the one-second timer; onBindViewHolder
         * matches it to update only the countdown views of a row instead of rebinding everything.
         */
        private const val COUNT_TIME_REFRESH = "countTime"

        /**
         * Defaults are objectId 0, no search and delayed loading; each value is stored under the
         * same key that onCreate reads back.
         */
        fun newInstance(
            entryType: Int,
            objectId: Int = 0,
            isSearch: Boolean = false,
            isDelayLoad: Boolean = true
        ): TougaoListFragment {
            val fragment = TougaoListFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            args.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    /**
     * A key missing from a present Bundle falls back to 0 or false, so isDelayLoad becomes false
     * then; with no arguments at all the field initialisers stay and isDelayLoad remains true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
            isDelayLoad = it.getBoolean("isDelayLoad")
        }

    }

    /**
     * True for entry types 0 and 3. This switches the list endpoint, the display of an expired
     * countdown and the 60-second submission cutoff in the item click handler.
     */
    private fun isFromZaixianZg(): Boolean = entryType == ENTRY_TYPE_ZAIXIAN_ZHENGGAO || entryType == ENTRY_TYPE_ZAIXIAN_ZHENGGAO_XIANQUWAI

    /**
     * Does nothing until the root layout exists, since the refresh layout and recycler are only
     * set up by then.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return

        mView.recycler_view.smoothScrollToPosition(0)
        // The automatic refresh runs with the header drag rate at 1, and 2.5 is restored right
        // after, so manual pulls keep the larger rate.
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    /**
     * Acts only after the view is created. On becoming visible it either performs the delayed
     * first build of the root layout or, if already built, reloads page one; becoming hidden does
     * not stop either timer.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            } else {
                requestData(true)
            }
        }
    }

    /**
     * With delayed loading, a fragment not yet visible returns its view without building the root,
     * and setUserVisibleHint builds it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isDelayLoad) {
            if (isUserVisible()) initRootLayout()
        } else {
            initRootLayout()
        }
        return mView
    }

    /**
     * Both timers are created before the adapter so the later start and cancel calls find non-null
     * instances; pull-to-refresh maps to requestData(true) and load-more to requestData(false).
     */
    override fun initView(mView: View) {
        mView.root_layout.setBackgroundColor(mView.resources.getColor(R.color.gray_fc))
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh())

        initTimerCountTime()
        initTimeUtil()
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)

        mView.srl.setOnRefreshListener {
            //刷新
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            //加载更多
            requestData(false)
        }
    }

    /**
     * 是否不允许下拉刷新
     */
    private fun isDisAllowRefresh(): Boolean = false

    /**
     * Search lists skip the first load; otherwise the full-screen loading state shows until page
     * one arrives.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    /**
     * Periodic reload schedule: first fires 60,000 ms after startTimeUtil, then every 60,000 ms.
     */
    private val requestTimeDelayDuration: Long = 60 * 1000L
    private val requestTimePeriodDuration: Long = 60 * 1000L
    private var timerUtilTime: TimerUtil? = null
    /**
     * Guards onResume so the first resume, which follows initData's own load, does not request
     * page one a second time.
     */
    private var isFirstResume = true

    /**
     * Every resume after the first reloads page one, so coming back from another screen shows
     * fresh data.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return

        if (!isFirstResume) {
            requestData(true)
        }
        isFirstResume = false
    }

    /**
     * Shows the loading state again before reloading page one.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Backing list handed to the adapter by reference; it is only changed in initViewData, and
     * each change there is followed by a notify call.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * Length in seconds of the lixian countdown: 86,400 s, so timeTotalLiwu * 1000 is 86,400,000
     * ms, which still fits in an Int.
     */
    internal val timeTotalLiwu = 24 * 60 * 60  //24小时
    /**
     * Applies one page response. pageNum advances on every response, load-more is disabled on the
     * last page, page one replaces mList and later pages append. An empty result cancels the
     * countdown timer and shows the empty view; otherwise the countdown restarts. The reload timer
     * restarts on every call, so its 60-second wait counts from the latest load.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // Page one is judged by the server's pageNum, not the local counter; a value of 0 also
        // counts as first.
        val isFirst = data.pageNum <= 1
        pageNum = pageNum + 1
        isLastPage = data.isIsLastPage
        mView.srl.setEnableLoadmore(!isLastPage)

        if (isFirst) {
            //第一页：把最后一条带投稿信息的数据移到最前面并标记
            mList.clear()
            val tempDatas = ArrayList<DataInfoBean>()
            // Scans from the end and stops at the first hit, so when several items have a non-zero
            // investmentInfo id only the last one moves. Example: ids [0, 5, 0, 7] become [7, 0,
            // 5, 0], with the 7 item marked isSelectBase.
            for (i in data.list.size - 1 downTo 0) {
                val bean = data.list[i]
                val isBase = bean.investmentInfo.id.toInt()!=0
                if (isBase) {
                    bean.isSelectBase = true
                    tempDatas.add(data.list.removeAt(i))
                    break
                }
            }
            if (tempDatas.isNotEmpty()) {
                data.list.addAll(0, tempDatas)
            }
        }

        // Later pages announce only their own range; with 20 rows shown and 20 new ones, positions
        // 20 to 39 are inserted.
        val start = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(start, data.list.size)
        }
        if (mList.isEmpty()) {
            cancelTimerCountTime()
            showEmptyNoDataView()
        } else {
            startTimerCountTime()
        }

        startTimeUtil()
    }

    /*
发布投稿成功
 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishSuccessEvent) {
        // Events arriving before the root layout is built are dropped, as in every subscriber
        // here.
        if (!isInitRoot()) return

        // Only events whose entryType is 2 reload the list; others are ignored.
        if (event.entryType == 2)
            requestData(true)
    }

    /*
刷新列表数据
 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        if (!isInitRoot()) return

        requestData(true)
    }

    /**
     * Stores the new objectId even before the root is built. The loading state shows only when no
     * rows are on screen; otherwise the old rows stay until the reply arrives.
     */
    override fun refreshData(objectId: Int) {
        this.objectId = objectId
        if (!isInitRoot()) return

        if (mList.isEmpty()) showEmptyLoading()
        requestData(true)
    }

    override fun refreshData() {
        if (!isInitRoot()) return

        if (mList.isEmpty()) showEmptyLoading()
        requestData(true)
    }

    private fun requestGetType(): Int? = null

    private fun requestGetUserId(): Int? = null

    /**
     * Returns the current keyword, or null when it is empty.
     */
    private fun requestGetContent(): String? {
        if (getKeyWord().isNotEmpty()) {
            return getKeyWord()
        }
        return null
    }

    /**
     * Clears isSearch so this list no longer counts as a pending search. With rows already shown,
     * a dialog loader is used instead of the empty-state loader, and only while the fragment is
     * visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false //切换搜索词
        if (!isInitRoot()) return

        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    /*
 接收极光推送
 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PushEvent) {
        if (!isInitRoot()) return

        val jPushBean = event.getjPushBean()
        jPushBean?.let {
            // Only push payloads of type 0 trigger a reload; a missing payload or any other type
            // is ignored.
            when (it.type) {
                0 -> {
                    LogUtil.show("极光推送 TougaoListFragment PushEvent  推送event.type:${event.type}", "jiguang")

                    requestData(true)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        // Messages that do not parse to a bean with data are ignored; data types 1, 11, 12 and 13
        // reload page one, and any other type leaves the list alone.
        if (!isInitRoot()) return
        val webSocketBean = AppUtil.getWebSocketBean(event.message)
        val data = webSocketBean?.data
        data?.let {
            when (it.type) {
                1,11,12,13 -> {
                    LogUtil.show("WebSocketEvent TougaoListFragment  推送data.type:${data.type}   data.objectId:${data.objectId}   data.title:${data.title}", "WebSocketUtil")
                    requestData(true)
                }
            }
        }
    }

    /**
     *  请求征稿详情
     */
    private fun requestZhenggaoInfo(zhenggaoId:Int) {
        // Called only from the debug branch of the item click handler.
        val observable = BaseRequestUtil.httpApi.zhenggaoInfo(zhenggaoId)
        BaseRequestUtil.requestApiEntity(
            observable,
            mContext,
            this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                }

                override fun error(errorInfo: String) {
                }

            }
        )
    }

    /**
     * The reload timer calls requestData(true) on each tick; it is created once in initView and
     * reused by every start and cancel.
     */
    private fun initTimeUtil() {
        timerUtilTime = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                requestData(true)
            }
        })
    }

    /**
     * Cancels any running schedule first, then starts again with a 60-second delay and a 60-second
     * period.
     */
    private fun startTimeUtil() {
        cancelTimeUtil()
        timerUtilTime?.let {
            it.startTimer(mContext, requestTimeDelayDuration, requestTimePeriodDuration)
        }
    }

    private fun cancelTimeUtil() {
        timerUtilTime?.let {
            it.cancelTime()
        }
    }

    /**
     * Resets pageNum to 1 for a fresh load; otherwise it requests the current pageNum, which
     * initViewData has already advanced. After page 1 arrives pageNum is 2, so load-more asks for
     * page 2. The district location is sent only when non-empty, null otherwise. Both endpoints
     * hand data to initViewData and errors to errorInfoCommon with the refresh layout.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 20) {
        if (isFirst) {
            pageNum = 1
        }


        if (isFromZaixianZg()) {
            val observable = BaseRequestUtil.httpApi.zhenggaoListZaixian(pageNum, if (mContext.getDistrictLocation().isNotEmpty()) mContext.getDistrictLocation() else null, pageSize)
            BaseRequestUtil.requestApiPageList(
                observable,
                mContext,
                this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        // Common success handling runs before the data is applied; a response with
                        // null data leaves the list unchanged.
                        BaseRequestUtil.nextInfoCommon(mContext, this@TougaoListFragment, mView.srl)
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@TougaoListFragment, errorInfo, mView.srl)
                    }
                }
            )
        } else {

            val observable =
                BaseRequestUtil.httpApi.zhenggaoListLixian(
                    pageNum
                    ,if(mContext.getDistrictLocation().isNotEmpty()) mContext.getDistrictLocation() else null
                    ,pageSize)
            BaseRequestUtil.requestApiPageList(
                observable,
                mContext,
                this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@TougaoListFragment, mView.srl)
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@TougaoListFragment, errorInfo, mView.srl)
                    }
                }
            )
        }
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {

    }

    /**
     * Calls requestDeleteData only from the confirm callback; no other dialog outcome triggers it.
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val tipDialogFragment = AppTipDialogFragment.newInstance("确定删除数据吗?")
        tipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {

                requestDeleteData(info, position)
            }
        })
        tipDialogFragment.show(
            mContext.supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }

    /**
     * Both timers hold callbacks that reach this fragment's list and adapter, so they are
     * cancelled along with ExecutorObj when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimeUtil()
        ExecutorObj.destroy()
        cancelTimerCountTime()
    }

    /*
  实现主页面定时器
   */

    private fun initTimerCountTime() {
        // Each tick rebinds every row with the COUNT_TIME_REFRESH payload, which onBindViewHolder
        // turns into a countdown-only update rather than a full bind; ticks on an empty list do
        // nothing.
        timerUtilCountTime = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (mList.isNotEmpty()) {
                    mAdapter?.notifyItemRangeChanged(
                        0,
                        mList.size,
                        COUNT_TIME_REFRESH
                    )
                }
            }
        })
    }

    /**
     * Started from initViewData when rows exist: first tick after 1,000 ms, then one every 1,000
     * ms.
     */
    private fun startTimerCountTime() {
        cancelTimerCountTime()
        timerUtilCountTime?.let {
            it.startTimer(
                mContext,
                requestCountTimeDelayDuration
                ,
                requestCountTimeDuration
            )
        }
    }

    private fun cancelTimerCountTime() {
        timerUtilCountTime?.let {
            it.cancelTime()
        }
    }

    private var timerUtilCountTime: TimerUtil? = null
    private val requestCountTimeDelayDuration: Long = 1000L
    private val requestCountTimeDuration: Long = 1000L//1秒更新

    /**
     * Builds the adapter over the shared mList, wires the item click checks and sets the layout
     * manager, divider decoration and padding. Rows show either a zaixian waiting countdown or a
     * 24-hour lixian countdown, computed by the same rules in the full bind and the payload bind,
     * so a change to one needs the same change in the other.
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        mList: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // A 6 dp top padding with clipToPadding off lets rows scroll through the padding area
        // instead of being cut at it.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, AppUtil.dp2px(6f), 0, 0)
        val mAdapter = object :
            BaseRecyclerAdapter<DataInfoBean>(R.layout.tougao_item_tougao_list, mList) {
            override fun getViewHolder(view: View) = MainViewHolder(view)

            //局部更新
            override fun onBindViewHolder(
                holder: RecyclerView.ViewHolder,
                position: Int,
                payloads: MutableList<Any>
            ) {
                LogUtil.show(
                    "payloads:" + payloads.size,
                    "onBindViewHolder"
                )
                // No payload means a normal full bind through the two-argument onBindViewHolder.
                if (payloads.isEmpty()) {
                    onBindViewHolder(holder, position)
                } else {
                    // The position comes from getRealPosition and is range-checked against mList,
                    // so a payload for a position outside the list is skipped.
                    val p = getRealPosition(holder)
                    if (p >= 0 && p <= mList.size - 1) {
                        val view = holder.itemView
                        val bean = mList[p]
                        payloads.forEach { payloadsItem ->
                            LogUtil.show(
                                "payloadsItem:" + payloadsItem,
                                "onBindViewHolder"
                            )
                            when (payloadsItem) {
                                COUNT_TIME_REFRESH -> {
                                    // createTime is in milliseconds and waitTime is multiplied by
                                    // 60,000, so the deadline is createTime plus waitTime minutes;
                                    // waitTime 10 puts it 600,000 ms after createTime.
                                    val limitTime =
                                        bean.createTime + bean.waitTime * 60 * 1000 -System.currentTimeMillis()
                                    // The per-second tick uses the same whole-second count as the
                                    // full bind. For example, with 90,500 ms left both show 90 s.
                                    val countTime = limitTime / DateUtils.SECOND_IN_MILLIS
                                    // The waiting countdown shows only for status 0 with time
                                    // left; 61 s is drawn in main_color, and 60 s or less in
                                    // red_f0.
                                    if (countTime > 0 && bean.status==0) {
                                            //还是在等待时间内
                                            view.tougaoInfoLayout.daojishiText.text =
                                                FormatTimeUtil.formatTimeMsToHmsEn(
                                                    max(0L, countTime) * DateUtils.SECOND_IN_MILLIS
                                                )
                                            view.tougaoInfoLayout.zaixianShengaoTipStr.visibility = View.VISIBLE
                                            if (countTime <= 60) {
                                                view.tougaoInfoLayout.daojishiText.setTextColor(
                                                    view.resources.getColor(
                                                        R.color.red_f0
                                                    )
                                                )
                                            } else {
                                                view.tougaoInfoLayout.daojishiText.setTextColor(
                                                    view.resources.getColor(
                                                        R.color.main_color
                                                    )
                                                )
                                            }

                                    } else {
                                        // Once waiting is over, or status is not 0, zaixian rows
                                        // stay at zero in red.
                                        if (isFromZaixianZg()) {
                                            view.tougaoInfoLayout.zaixianShengaoTipStr.visibility = View.VISIBLE

                                            view.tougaoInfoLayout.daojishiText.text =
                                                FormatTimeUtil.formatTimeMsToHmsEn(0
                                                )
                                            view.tougaoInfoLayout.daojishiText.setTextColor(
                                                view.resources.getColor(
                                                    R.color.red_f0
                                                )
                                            )
                                        } else {

                                            view.tougaoInfoLayout.zaixianShengaoTipStr.visibility = View.GONE
                                            //处理时间
                                            if (bean.updateTime == 0L || bean.updateTime == bean.createTime) {
                                                bean.updateTime = System.currentTimeMillis()
                                            }
                                            // With updateTime one hour ago, 86,400,000 − 3,600,000
                                            // = 82,800,000 ms remain, shown as 82,800 s; negative
                                            // values clamp to zero.
                                            val totalLimitTime =
                                                bean.updateTime + timeTotalLiwu * 1000 - System.currentTimeMillis()
                                            val totalCountTime =
                                                totalLimitTime / DateUtils.SECOND_IN_MILLIS
                                            view.tougaoInfoLayout.daojishiText.text =
                                                FormatTimeUtil.formatTimeMsToHmsEn(
                                                    max(0L, totalCountTime) * DateUtils.SECOND_IN_MILLIS
                                                )
                                            view.tougaoInfoLayout.daojishiText.setTextColor(
                                                view.resources.getColor(
                                                    R.color.main_color
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Full bind: sets the row data and a 1-based position number, then computes the
            // countdown by the same rules as the payload path above.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val bean = mList[position]
                    view.tougaoInfoLayout.alpha = 1f
                    view.tougaoInfoLayout.setData(mContext, bean, isFromZaixianZg())
                    // The first row reads 1; after the first-page reorder, the item moved to the
                    // front is number 1.
                    view.tougaoInfoLayout.positionText.text = "${position + 1}"

                    val limitTime =
                        bean.createTime + bean.waitTime * 60 * 1000 - System.currentTimeMillis()
                    val countTime = limitTime / DateUtils.SECOND_IN_MILLIS
                    if (countTime > 0 && bean.status==0) {
                            //还是在等待时间内
                            view.tougaoInfoLayout.zaixianShengaoTipStr.visibility = View.VISIBLE
                            view.tougaoInfoLayout.daojishiText.text =
                                FormatTimeUtil.formatTimeMsToHmsEn(
                                    max(0L, countTime) * DateUtils.SECOND_IN_MILLIS
                                )
                            if (countTime <= 60) {
                                view.tougaoInfoLayout.daojishiText.setTextColor(
                                    view.resources.getColor(
                                        R.color.red_f0
                                    )
                                )
                            } else {
                                view.tougaoInfoLayout.daojishiText.setTextColor(
                                    view.resources.getColor(
                                        R.color.main_color
                                    )
                                )
                            }
                    } else {
                        if (isFromZaixianZg()) {
                            view.tougaoInfoLayout.zaixianShengaoTipStr.visibility = View.VISIBLE

                            view.tougaoInfoLayout.daojishiText.text =
                                FormatTimeUtil.formatTimeMsToHmsEn(0
                                )
                            view.tougaoInfoLayout.daojishiText.setTextColor(
                                view.resources.getColor(
                                    R.color.red_f0
                                )
                            )
                        } else {
                            view.tougaoInfoLayout.zaixianShengaoTipStr.visibility = View.GONE
                            //处理时间
                            if (bean.updateTime == 0L || bean.updateTime == bean.createTime) {
                                bean.updateTime = System.currentTimeMillis()
                            }
                            val totalLimitTime =
                                bean.updateTime + timeTotalLiwu * 1000 - System.currentTimeMillis()
                            val totalCountTime =
                                totalLimitTime / DateUtils.SECOND_IN_MILLIS
                            view.tougaoInfoLayout.daojishiText.text =
                                FormatTimeUtil.formatTimeMsToHmsEn(
                                    max(0L, totalCountTime) * DateUtils.SECOND_IN_MILLIS
                                )
                            view.tougaoInfoLayout.daojishiText.setTextColor(
                                view.resources.getColor(
                                    R.color.main_color
                                )
                            )
                        }
                    }

                    // Builds the dialog text from the category names joined by a full-width comma,
                    // then the age-group line, then the content, each on its own line. Categories
                    // A and B with content C give A，B, then the age-group line, then C. With no
                    // categories the age-group line comes first, with no blank line before it.
                    view.tougaoInfoLayout.hongNiangyaoqiuText.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (AppUtil.isFastClick()) return

                            var titleContent = ""
                            var typeStr = ""
                            bean.cateGoryNames.forEach {
                                if (typeStr.isEmpty()) {
                                    typeStr = it
                                } else {
                                    typeStr += "，$it"
                                }
                            }
                            if (titleContent.isEmpty()) {
                                titleContent = typeStr
                            } else {
                                titleContent += "\n$typeStr"
                            }

                            if (titleContent.isEmpty()) {
                                titleContent = "年龄段：${bean.ageGroup}"
                            } else {
                                titleContent += "\n年龄段：${bean.ageGroup}"
                            }

                            if (titleContent.isEmpty()) {
                                titleContent = bean.content
                            } else {
                                titleContent += "\n${bean.content}"
                            }
                            val tipDialogFragment = AppTipDialogFragment.newInstance(
                                titleContent,
                                "红娘要求",
                                R.color.gray_3,
                                true,
                                true,
                                "我知道了",
                                "复制要求",
                                R.color.white,
                                R.color.gray_6,
                                R.drawable.maincolor_big_bg_selector,
                                R.drawable.corner_big_gray_ec_gradient,
                                false,
                                0,
                                16
                            )
                            tipDialogFragment.setMOnDismissListener(object :
                                BaseDialogFragment.OnDismissListener {
                                // This callback copies the same assembled text to the clipboard;
                                // the confirm callback is empty.
                                override fun onDismissClick() {
                                    AppUtil.copy(
                                        mContext,
                                        titleContent,
                                        "已复制"
                                    )
                                }

                                override fun onConfirmClick() {
                                }
                            })
                            tipDialogFragment.show(
                                mContext.supportFragmentManager,
                                AppTipDialogFragment::class.java.name
                            )
                        }
                    })
                }
            }
        }
        // Checks run in order, and each failure shows a toast and returns: an item marked
        // isSelectBase, then the user's own item (as poster or as the matchmaker's user id), then,
        // for zaixian lists, 60 s or less of waiting time left. Only after all of them pass is the
        // server asked through requestIsAllowTougao.
        mAdapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = mList[position]
                // In debug builds the entry details are also fetched, or a toast is shown when the
                // id is 0; this does not stop the checks below.
                if (LogUtil.DEBUG) {
                    if (bean.id.toInt() != 0)
                        requestZhenggaoInfo(bean.id.toInt())
                    else
                        mContext.showToast("没有征稿信息")
                }

                if (bean.isSelectBase) {
                    mContext.showToast("投稿正在审核中")
                    return
                }

                if (getUserId(mContext) == bean.userId || getUserId(mContext) == bean.matchmakerInfo.userId) {
                    mContext.showToast("不能参与自己的征稿")
                    return
                }

                if (isFromZaixianZg()) {
                    // Same deadline as the countdown, but status is not checked here, so a row
                    // already past its deadline (countTime −5, say) is also refused.
                    val limitTime = bean.createTime + bean.waitTime * 60 * 1000 - System.currentTimeMillis()
                    val countTime = limitTime / DateUtils.SECOND_IN_MILLIS
                    if (countTime <= 60) {
                        mContext.showToast(
                            "征稿剩余时间不足，不可投稿"
                        )
                        return
                    }
                }


                requestIsAllowTougao(bean)
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        val decoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_10)
            .setLeftPadding(0f)
            .setRightPadding(0f)
            .setShowLastLine(true)
            .setColorResource(R.color.gray_fc)
            .build()
        recyclerView.addItemDecoration(decoration)
        // Change animations are switched off so the once-per-second payload rebinds do not
        // crossfade the rows.
        recyclerView.itemAnimator?.changeDuration = 0

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    /**
     * Shows a loading dialog, asks the server whether submitting is allowed, then passes the
     * outcome to nextInfoCommon or errorInfoCommon with a null refresh layout and 1. A null reply,
     * or hasHeadIcon, hasSingleInfo or hasIssueInvitation equal to 0, opens a prompt whose confirm
     * opens UpdateUserInfoActivity; otherwise ViewPagerListActivity opens for this entry's id.
     */
    private fun requestIsAllowTougao(bean:DataInfoBean) {
        mContext.showDialogLoading(true)
        val observable = BaseRequestUtil.httpApi.isAllowTougao()
        BaseRequestUtil.requestApiEntity(
            observable,
            mContext,
            this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TougaoListFragment, null, 1)
                    val data = t.data

                    if (data == null || data.hasHeadIcon == 0 || data.hasSingleInfo == 0 || data.hasIssueInvitation == 0) {
                        val titleStr = "您的资料未完善，请先完善资料后再进行投稿"
                        val tipDialogFragment = AppTipDialogFragment.newInstance(
                            titleStr,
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
                        tipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                UpdateUserInfoActivity.newInstance(mContext)
                            }

                        })
                        tipDialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                    } else {

                        ViewPagerListActivity.newInstance(
                            mContext,
                            5,
                            0,
                            "选择投稿视频",
                            bean.id.toInt()
                        )
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@TougaoListFragment, errorInfo, null, 1)
                }

            }

        )
    }

}
