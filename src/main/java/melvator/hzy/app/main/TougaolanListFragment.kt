/*
 * Shows a paged, pull-to-refresh list of DataInfoBean items in a SmartRefreshLayout and
 * RecyclerView. entryType picks one of two endpoints: shoudaotougaoList (whose reply can add an
 * extra entry at the top) or canyutougaoList. Pull-down and most external triggers reload from
 * page 1, and pull-up appends the next page; mList is shared by reference with the adapter and
 * every change to it is followed by a notify call. EventBus and WebSocket events trigger reloads
 * sized to cover what was already loaded. While the list has rows, a one-second timer repaints
 * every row with a payload.
 */
package melvator.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.video.VideoPlayFragmentActivity
import melvator.hzy.app.websocket.WebSocketEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TougaolanListFragment : BaseFragment() {
    /**
     * Built in initView, started whenever a loaded page leaves mList non-empty, and cancelled when
     * the list is empty and in onDestroy.
     */
    private var timerUtilCountTime: TimerUtil? = null
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private var isSearch = false
    private var isDelayLoad = true
    /**
     * First tick comes after 1000 ms and ticks repeat every 1000 ms (the next field).
     */
    private val requestCountTimeDelayDuration = 1000 * 1L
    private val requestCountTimeDuration = 1000 * 1L
    private var objectId = 0
    private var entryType = 0
    /**
     * Set only by initViewDataShoudao. When it is non-null it sits at index 0 of mList, ahead of
     * the page items, and the click handler relies on that position.
     */
    internal var zhenggaoInfo: DataInfoBean? = null
    /**
     * 24 * 60 * 60 = 86400, the number of seconds in one day.
     */
    internal val timeTotalLiwu = 24 * 60 * 60

    /**
     * The same instance is handed to the adapter, so it must only be changed on the main thread
     * and always followed by a matching notify call.
     */
    private val mList = ArrayList<DataInfoBean>()

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    /**
     * Reads the keys written by newInstance. With no arguments the field defaults stay, including
     * isDelayLoad = true, although newInstance itself defaults it to false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            objectId = bundle.getInt("objectId")
            entryType = bundle.getInt("entryType")
            isSearch = bundle.getBoolean("isSearch")
            isDelayLoad = bundle.getBoolean("isDelayLoad")
        }
    }

    internal fun isFromShoudaoTougao(): Boolean {
        return entryType == ENTRY_TYPE_SHOUDAO_TOUGAO
    }

    internal fun isFromCanyuTougao(): Boolean {
        return entryType == ENTRY_TYPE_CANYU_TOUGAO
    }

    /**
     * Scrolls to the top and starts a refresh in code. The header drag rate is 1.0 only around
     * autoRefresh(0) and returns to 2.5 for manual pulls. Does nothing before the root layout
     * exists.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {
            return
        }
        mView!!.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * tablayout懒加载
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Builds the root layout lazily, only once the view has been inflated and the page becomes
        // visible. The isInitRoot check keeps repeated visibility changes from building it twice.
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    /**
     * With delayed loading the root is built here only if the page is already visible; otherwise
     * setUserVisibleHint builds it later. Without delayed loading it is always built here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView
    }

    /**
     * Each tick notifies all rows with the COUNT_TIME_REFRESH payload, so the adapter can rebind
     * only its time-dependent views instead of the whole row.
     */
    private fun initTimerCountTime() {
        timerUtilCountTime = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (mList.isNotEmpty() && mAdapter != null) {
                    mAdapter!!.notifyItemRangeChanged(0, mList.size, COUNT_TIME_REFRESH)
                }
            }
        })
    }

    /**
     * Cancels first so that loading several pages in a row never leaves more than one schedule
     * running on this TimerUtil.
     */
    private fun startTimerCountTime() {
        cancelTimerCountTime()
        if (timerUtilCountTime != null) {
            timerUtilCountTime!!.startTimer(mContext, requestCountTimeDelayDuration, requestCountTimeDuration)
        }
    }

    private fun cancelTimerCountTime() {
        if (timerUtilCountTime != null) {
            timerUtilCountTime!!.cancelTime()
        }
    }

    /**
     * Sets up the timer, the refresh and recycler wiring, and the adapter. Pull-down calls
     * requestData(true) and pull-up calls requestData(false).
     */
    override fun initView(mView: View) {
        initTimerCountTime()

        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), !isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)

        //刷新监听
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refreshLayout -> requestData(true) }
        //上拉加载
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { refreshLayout -> requestData(false) }
    }

    /**
     * In search mode nothing is loaded until requestSearchData is called.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot) {
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Leaves search mode and loads. An empty list shows the full-page loading view; a non-empty
     * list shows a loading dialog, but only if the page is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot) {
            return
        }

        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }

        requestData(isFirst)
    }

    //<editor-fold> 页面初始化数据 requestData
    private fun initViewDataShoudao(outData: DataInfoBean) {
        zhenggaoInfo = null
        if (outData.solicitationInfo!!.id.toInt() != 0) {
            zhenggaoInfo = outData.solicitationInfo
        }

        val pageInfo = outData.investmentDtoList
        val mContext = mContext

        if (mContext is TougaolanTabActivity) {
            mContext.setUnreadNum(0, pageInfo!!.total)
        }
        // pageNum is incremented here, but requestData overwrites it after a first-page load.
        // Load-more is enabled only while the server says this is not the last page.
        val isFirstPage = pageInfo!!.pageNum <= 1
        pageNum++
        isLastPage = pageInfo.isIsLastPage
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        if (isFirstPage) {
            mList.clear()
        }
        // Recorded before the append. On later pages it already counts the solicitation entry at
        // index 0, so inserted positions line up with mList.
        val positionStart = mList.size

        mList.addAll(pageInfo.list)
        // On page 1 the solicitation entry is put in front after the page items are added, so the
        // list becomes [zhenggaoInfo, item1, item2, …].
        if (isFirstPage) {
            if (zhenggaoInfo != null) {
                mList.add(0, zhenggaoInfo!!)
            }
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(positionStart, pageInfo.list.size)
        }
        if (mList.isEmpty()) {
            cancelTimerCountTime()
            showEmptyNoDataView("暂未收到投稿")
        } else {
            startTimerCountTime()
        }
    }

    /**
     * Same paging flow as initViewDataShoudao without the extra top entry. The total is reported
     * as unread slot 1.
     */
    private fun initViewData(pageInfo: BasePageInfoBean<DataInfoBean>) {
        val mContext = mContext
        if (mContext is TougaolanTabActivity) {
            mContext.setUnreadNum(1, pageInfo.total)
        }
        val isFirstPage = pageInfo.pageNum <= 1
        pageNum++
        isLastPage = pageInfo.isIsLastPage
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        if (isFirstPage) {
            mList.clear()
        }
        val positionStart = mList.size

        mList.addAll(pageInfo.list!!)
        if (isFirstPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(positionStart, pageInfo.list!!.size)
        }
        if (mList.isEmpty()) {
            cancelTimerCountTime()
            showEmptyNoDataView()
        } else {
            startTimerCountTime()
        }
    }

    /**
     * Reloads from page 1 with a size that covers what is already shown, capped at 50. For
     * example, pageNum 4 (three pages loaded) requests 40 items; pageNum 7 gives 70, capped to 50;
     * pageNum of 2 or less requests 20.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: LiwulanTabActivity.RefreshLiwulanEvent) {
        if (!isInitRoot) {
            return
        }

        requestData(true, if (pageNum > 2) {
            minOf((pageNum) * 10, 50)
        } else {
            minOf(2 * 10, 50)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        if (!isInitRoot) {
            return
        }

        requestData(true, if (pageNum > 2) {
            minOf((pageNum) * 10, 50)
        } else {
            minOf(2 * 10, 50)
        })
    }


    //externalApi------------------------
    override fun refreshData(objectId: Int) {
        // Stores the new objectId even before the layout exists, then reloads page 1 with the
        // default size if the root is built.
        this.objectId = objectId
        if (!isInitRoot) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    override fun refreshData() {
        if (!isInitRoot) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        if (!isInitRoot) {
            return
        }
        val socketBean = AppUtil.getWebSocketBean(event.message)
        val bean = socketBean?.data
        if (bean == null || bean.type != 0 && bean.type != 2 && bean.type != 1 && bean.type != 11 && bean.type != 12 && bean.type != 13) {
            return
        }

        LogUtil.show("WebSocketEvent TougaoLanListFragment  推送data.type:" + bean.type + "   data.objectId:" + bean.objectId + "   data.title:" + bean.title, "WebSocketUtil")
        requestData(true)
    }

    //请求网络
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 1
        }
        if (isFromShoudaoTougao()) {
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.shoudaotougaoList(pageNum, pageSize), mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    val refreshLayout = mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
                    BaseRequestUtil.nextInfoCommon(mContext, this@TougaolanListFragment, refreshLayout)
                    val outData = t.data
                    if (outData != null) {
                        initViewDataShoudao(outData)
                        if (isFirst) {
                            pageNum = pageSize / 10 + 1
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    val refreshLayout = mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
                    BaseRequestUtil.errorInfoCommon(mContext, this@TougaolanListFragment, errorInfo, refreshLayout)
                }
            })
        } else {
            // For the other entry type, the reply is a plain page object passed to initViewData.
            BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.canyutougaoList(pageNum, pageSize), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    val refreshLayout = mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
                    BaseRequestUtil.nextInfoCommon(mContext, this@TougaolanListFragment, refreshLayout)
                    val outData = t.data
                    if (outData != null) {
                        initViewData(outData)
                        if (isFirst) {
                            pageNum = pageSize / 10 + 1
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    val refreshLayout = mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
                    BaseRequestUtil.errorInfoCommon(mContext, this@TougaolanListFragment, errorInfo, refreshLayout)
                }
            })
        }
    }

    /**
     * Returning false keeps pull-to-refresh enabled in ViewUtil.initSrlRecycler.
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    private fun requestGetUserId(): Int? {
        return null
    }

    private fun requestGetType(): Int? {
        return null
    }

    /**
     * An empty keyWord is sent as null rather than as an empty string.
     */
    private fun requestGetContent(): String? {
        return if (keyWord.isNotEmpty()) keyWord else null
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {
    }
    //</editor-fold>

    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val deleteTipDialogFragment = AppTipDialogFragment.newInstance("确定删除数据吗?")
        deleteTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        deleteTipDialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Stops the timer so periodTime no longer notifies the adapter after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
        cancelTimerCountTime()
    }

    //撤销发布投稿
    internal fun requestChexiaoFabu(objectId: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.chexiaozhenggao(objectId), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@TougaolanListFragment, null, 1)
                mContext.showToastCenterText(t.msg)
                EventBusUtil.post(RefreshListEvent())
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@TougaolanListFragment, errorInfo, null, 1)
            }
        })
    }

    companion object {
        /**
         * The payload tag sent by the timer so the adapter can tell countdown-only updates from
         * full rebinds.
         */
        private const val COUNT_TIME_REFRESH = "countTime"

        //用户自己
        const val ENTRY_TYPE_SHOUDAO_TOUGAO = 0//收到投稿
        const val ENTRY_TYPE_CANYU_TOUGAO = 1//参与投稿
        /**
         * All four values go into the fragment's arguments so onCreate can read them back after
         * the fragment is recreated.
         */
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false, isDelayLoad: Boolean = false): TougaolanListFragment {
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)//1我参与的
            bundle.putBoolean("isSearch", isSearch)//是否搜索
            bundle.putBoolean("isDelayLoad", isDelayLoad)//是否延迟加载

            val liwuListFragment = TougaolanListFragment()
            liwuListFragment.arguments = bundle
            return liwuListFragment
        }
    }

    /**
     * Builds the adapter over the shared list and wires item clicks, dividers, layout manager and
     * animation settings.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val adapter = object : TougaolanListAdapter(this, list, R.layout.main_item_tougao_lan_list, list) {
        }
        //设置点击事件监听
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Drops clicks that come too close together.
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = list[position]
                // Position 0 is skipped only when the solicitation entry was inserted there.
                if (isFromShoudaoTougao()  && (position > 0 || zhenggaoInfo == null)) {
                    //收到投稿  处理投稿
                    ChuliTougaoActivity.newInstance(mContext, info.id.toInt())
                } else if (isFromCanyuTougao()) {
                    // Copies photo and url from informationInfo onto the item and points
                    // investmentDto at the item itself. It then opens the video player with a
                    // one-item list and entry type 3. This needs informationInfo to be non-null.
                    val listInfo = ArrayList<DataInfoBean>()
                    info.photo = info.informationInfo!!.photo
                    info.url = info.informationInfo!!.url
                    info.investmentDto = info
                    listInfo.add(info)
                    val event = VideoPlayFragmentActivity.VodRequestParamsEvent()

                    event.setListInfo(listInfo)
                    event.entryType = 3
                    VideoPlayFragmentActivity.newInstance(mContext, 3, event, 1)

                }
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        // Draws a divider between rows only, with no line above the first row or below the last,
        // and with left padding but no right padding.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_66).setRightPadding(0f).setShowFirstLine(false).setShowLastLine(false).setColorResource(R.color.gray_e1).build())
        //去除刷新的动画
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            // A change duration of 0 stops the per-second payload updates from playing a change
            // animation on every row.
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return adapter
    }


}
