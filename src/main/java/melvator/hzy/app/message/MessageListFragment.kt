/*
 * Shows one of six notification lists (likes, gifts or favourites, each either sent or received)
 * in a pull-to-refresh RecyclerView, paged from the notifyList API. Arguments from newInstance
 * pick the list in onCreate, and the root layout is built either at once or when the fragment
 * becomes visible. Every load goes through requestData, whose response lands in initViewData,
 * which fills the shared mList and notifies mAdapter. For gift lists a one-second TimerUtil pushes
 * a payload-only change so only the countdown text is redrawn. Row buttons open a confirm dialog
 * that deletes the notification, may block the other user, and shrinks mList and the adapter
 * together.
 */
package melvator.hzy.app.message

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getMessageChuliTipHint
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.main.MainTabFragment
import melvator.hzy.app.websocket.WebSocketEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息列表
 */
class MessageListFragment : BaseFragment() {

    companion object {

        /**
         * The six entry types are the product of two sides (WOXIHUANDE is sent, XIHUANWODE is
         * received) and three kinds (like, gift, favourite). The isFrom helpers below turn
         * entryType back into those two axes.
         */
        const val ENTRY_TYPE_ZAN_LIST_WOXIHUANDE = 0//我喜欢的，点赞
        const val ENTRY_TYPE_LIWU_LIST_WOXIHUANDE = 1//我喜欢的，礼物
        const val ENTRY_TYPE_SHOUCANG_LIST_WOXIHUANDE = 2//我喜欢的，收藏
        const val ENTRY_TYPE_ZAN_LIST_XIHUANWODE = 3//喜欢我的，点赞
        const val ENTRY_TYPE_LIWU_LIST_XIHUANWODE = 4//喜欢我的，礼物
        const val ENTRY_TYPE_SHOUCANG_LIST_XIHUANWODE = 5//喜欢我的，收藏

        /**
         * 跳转
         */
        fun newInstance(
                entryType: Int,
                objectId: Int = 0,
                isSearch: Boolean = false,
                isDelayLoad: Boolean = true
        ): MessageListFragment {
            // Each argument is stored under a string key that onCreate reads back. Renaming a key
            // here without changing onCreate would silently fall back to the Bundle default.
            val fragment = MessageListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Payload object sent with notifyItemRangeChanged by the timer. onBindViewHolder compares
         * each payload against it to do a countdown-only redraw instead of a full bind.
         */
        private const val COUNT_TIME_REFRESH: String = "countTime"
    }

    /**
     * When true, the view tree is only built once the fragment is visible to the user, through
     * onCreateView or setUserVisibleHint.
     */
    private var isDelayLoad: Boolean = true//是否延迟加载
    private var objectId: Int = 0
    private var entryType: Int = ENTRY_TYPE_ZAN_LIST_WOXIHUANDE
    /**
     * While true, initData skips the first load. requestSearchData clears it and starts loading
     * itself.
     */
    private var isSearch: Boolean = false

    /**
     * Built in initView over mList. Both are read by the timer, by the delete callbacks and by the
     * row binder, so any change to mList must be matched by a notify call on this adapter.
     */
    internal var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    internal val mList = ArrayList<DataInfoBean>()
    private var timerUtilCountTime: TimerUtil? = null
    /**
     * Both values are in milliseconds and are passed to TimerUtil.startTimer. The first tick comes
     * after one second, and the ticks then repeat every second.
     */
    private val requestCountTimeDelayDuration: Long = 1000//延迟加载Timer时间，单位毫秒
    private val requestCountTimeDuration: Long = 1000//刷新时间，单位毫秒

    override fun getEmptyLayout(): View {
        // Gives the base class the root_layout view of the inflated page to use for its empty and
        // loading states.
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, every field keeps its declared default. A missing key reads as 0 or
        // false from the Bundle.
        arguments?.run {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
            isDelayLoad = getBoolean("isDelayLoad")
        }
    }

    internal fun isFromWoxihuande(): Boolean {
        // True for the three 'sent' types. requestData and requestDeleteData map this to
        // targetType 0, and the other types map to 1.
        return entryType == ENTRY_TYPE_ZAN_LIST_WOXIHUANDE
                || entryType == ENTRY_TYPE_LIWU_LIST_WOXIHUANDE
                || entryType == ENTRY_TYPE_SHOUCANG_LIST_WOXIHUANDE
    }

    /**
     * 是否允许显示充值布局
     */
    internal fun isAllowShowChongzhiLayout(): Boolean {
        // This covers all six defined entry types, so the balance checks that depend on it apply
        // to every list built through newInstance. It is false only for an entryType outside 0 to
        // 5.
        return entryType == ENTRY_TYPE_ZAN_LIST_WOXIHUANDE
                || entryType == ENTRY_TYPE_ZAN_LIST_XIHUANWODE
                || entryType == ENTRY_TYPE_SHOUCANG_LIST_WOXIHUANDE
                || entryType == ENTRY_TYPE_SHOUCANG_LIST_XIHUANWODE
                || entryType == ENTRY_TYPE_LIWU_LIST_WOXIHUANDE
                || entryType == ENTRY_TYPE_LIWU_LIST_XIHUANWODE
    }

    /**
     * 点赞
     */
    internal fun isFromZan(): Boolean {
        return entryType == ENTRY_TYPE_ZAN_LIST_WOXIHUANDE
                || entryType == ENTRY_TYPE_ZAN_LIST_XIHUANWODE
    }

    /**
     * 收藏
     */
    private fun isFromShoucang(): Boolean {
        return entryType == ENTRY_TYPE_SHOUCANG_LIST_WOXIHUANDE
                || entryType == ENTRY_TYPE_SHOUCANG_LIST_XIHUANWODE
    }

    /**
     * 礼物
     */
    internal fun isFromLiwu(): Boolean {
        return entryType == ENTRY_TYPE_LIWU_LIST_WOXIHUANDE
                || entryType == ENTRY_TYPE_LIWU_LIST_XIHUANWODE
    }

    /**
     * Triggered by a repeated tap on the bottom tab. It does nothing until the root layout exists.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        mView!!.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The header drag rate is lowered to 1 only around the autoRefresh call and then set back
        // to 2.5, so manual pulls keep the larger rate.
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        // A delay of 0 starts the refresh at once, which fires the OnRefreshListener set in
        // initView and so calls requestData(true).
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the base view exists there is nothing to build or refresh. The later onCreateView
        // then decides whether to build the root layout.
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser) {
            // The first time the fragment becomes visible, it builds the lazily deferred layout.
            // Later visits reload the list through refreshData.
            if (!isInitRoot()) {
                initRootLayout()
            } else {
                if (isAllowShowChongzhiLayout()) {
                    refreshData()
                }
            }
            // Each time the fragment becomes visible, a MessageTabParentFragment two levels up is
            // asked to reload its summary list as well.
            if (parentFragment?.parentFragment is MessageTabParentFragment) {
                (parentFragment?.parentFragment as MessageTabParentFragment).requestSimpleNotifyList()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Decides when the root layout is built. With delayed loading and no visibility yet,
        // setUserVisibleHint builds it later.
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(
                srl = mView.findViewById(R.id.srl),
                recyclerView = mView.findViewById(R.id.recycler_view),
                isRefresh = !isDisAllowRefresh()
        )
        // The timer object is created here but is not started. initViewData starts it only for
        // non-empty gift lists.
        initTimerCountTime()
        mAdapter = initMainRecyclerAdapter(
                recyclerView = mView.findViewById(R.id.recycler_view),
                list = mList
        )
        //下拉刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // A pull-down resets to page 1 and a pull-up asks for the next page. Both share
            // requestData, which reads and writes pageNum.
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * Always false, so initSrlRecycler is always told to enable pull-to-refresh.
     */
    private fun isDisAllowRefresh(): Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun initData() {
        // A fragment created for searching waits for requestSearchData instead of loading on its
        // own.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    /**
     * Shows the loading state again and restarts from page 1.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Clears isSearch first, so a later initData would load normally even if this call returns
     * early.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        // An empty list shows the full-page loading state. A filled list keeps its rows and shows
        // a dialog spinner, but only while the user can see it.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    /**
     * Handles every successful page response. It relies on requestData having set pageNum before
     * the request.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // Each page load also asks a MessageTabParentFragment two levels up to reload its summary
        // list.
        if (parentFragment?.parentFragment is MessageTabParentFragment) {
            (parentFragment?.parentFragment as MessageTabParentFragment).requestSimpleNotifyList()
        }
        // Read before the increment. After requestData(true) pageNum is 1, so this is the first
        // page, and pageNum becomes 2 for the next load-more.
        val isFirstPage = pageNum <= 1
        pageNum++
        isLastPage = if (isAllowShowChongzhiLayout()) {
            // With a balance below 50 the list is capped. Paging stops after this response, which
            // matches the size of 3 that requestData asks for in that case.
            if (getBanlance(mContext) < 50) {
                true
            } else {
                data.isIsLastPage
            }
        } else {
            data.isIsLastPage
        }
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirstPage) {
            mList.clear()
        }
        // Taken before addAll, so the inserted range starts right after the old rows. For example,
        // 10 old rows plus 10 new rows notify positions 10 to 19.
        val startIndex = mList.size
        mList.addAll(data.list)
        if (isFirstPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(startIndex, data.list.size)
        }
        if (mList.isEmpty()) {
            // An empty result stops the countdown ticks, which would otherwise target no rows.
            cancelTimerCountTime()
            showEmptyNoDataView()
        } else {
            // startTimerCountTime cancels any running timer first, so each gift page load restarts
            // one timer instead of stacking them. Like and favourite lists never start it.
            if (isFromLiwu()) {
                startTimerCountTime()
            }
        }
    }

    override fun refreshData(objectId: Int) {
        // The id is stored even when the layout is not ready yet, so it is kept for later use.
        this.objectId = objectId
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    override fun refreshData() {
        if (!isInitRoot()) {
            return
        }
        // Unlike the overload above, this one does nothing while the fragment is hidden.
        // setUserVisibleHint calls it again once the fragment is shown.
        if (!isUserVisible()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        // Reloads as many rows as are already shown in one request, at least 20 and at most 30.
        // For example, with pageNum 3 after two pages, the size is min(30, 3*10) = 30.
        // requestData's callback then sets pageNum to 30/10+1 = 4, so the next load-more continues
        // after those 30 rows.
        requestData(true, pageSize = Math.min(30, Math.max(pageNum, 2) * 10))
    }

    private fun requestGetUserId(): Int? {
        return null
    }

    private fun requestGetType(): Int? {
        return null
    }

    private fun requestGetContent(): String? {
        // An empty keyWord is mapped to null, and any other value is returned unchanged.
        if (keyWord.isNotEmpty()) {
            return keyWord
        } else {
            return null
        }
    }

    /**
     * 定时器
     */
    private fun initTimerCountTime() {
        // Each tick tells the adapter that every row changed, with the COUNT_TIME_REFRESH payload.
        // onBindViewHolder then rewrites only the countdown text and does not rebind the whole
        // row.
        timerUtilCountTime = TimerUtil(
                object : TimerUtil.TimerListener {
                    override fun periodTime() {
                        if (mList.isNotEmpty()) {
                            mAdapter?.notifyItemRangeChanged(0, mList.size, COUNT_TIME_REFRESH)
                        }
                    }
                }
        )
    }

    /**
     * 开启定时器
     */
    private fun startTimerCountTime() {
        cancelTimerCountTime()
        // The cast needs mContext to be an Activity. The tick first fires after
        // requestCountTimeDelayDuration and then every requestCountTimeDuration.
        timerUtilCountTime?.startTimer((mContext as Activity), requestCountTimeDelayDuration, requestCountTimeDuration)
    }

    /**
     * 关闭定时器
     */
    internal fun cancelTimerCountTime() {
        // It is safe to call before the timer is created or when it is already stopped, because of
        // the null-safe call.
        timerUtilCountTime?.cancelTime()
    }

    /**
     * Posted by requestLahei after a block succeeds. Every subscribed list then reloads from page
     * 1.
     */
    class RefreshMsgListEvent

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshMsgListEvent) {
        //重新全部刷新ui
        if (!isInitRoot()) {
            // Events that arrive before the layout is built are dropped, and the first visible
            // load fetches fresh data anyway.
            return
        }
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        if (!isInitRoot()) {
            return
        }
        // Only pushes whose data.type is 0 or 2 reload the list. Other types, or a message that
        // parses to no data, are ignored.
        val webSocketBean = AppUtil.getWebSocketBean(event.message)
        val data = webSocketBean?.data
        if (data != null && (data.type == 0 || data.type == 2)) {
            LogUtil.show("WebSocketEvent " + this::class.java.name + " 推送data.type:" + data.type + "   data.objectId:" + data.objectId + "   data.title:" + data.title, "WebSocketUtil")
            //重新全部刷新ui
            requestData(true)
        }
    }

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            // A first-page request always starts from page 1. A load-more uses the pageNum that
            // the last initViewData left behind.
            pageNum = 1
        }

        // When the balance is below 50, the page size is forced to 3 whatever pageSize was passed,
        // and initViewData then marks the page as the last one.
        BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.httpApi.notifyList(
                        userId = getUserId(mContext),
                        type = if (isFromZan()) 3 else (if (isFromShoucang()) 5 else 1),//1礼物 3点赞 5收藏
                        targetType = if (isFromWoxihuande()) 0 else 1,//收到的为1 发出的为0
                        page = pageNum,
                        size = if (isAllowShowChongzhiLayout()) (if (getBanlance(mContext) < 50) 3 else pageSize) else pageSize
                ),
                mContext,
                this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    // A response with null data only runs the shared finish step, and mList and
                    // pageNum stay as they were.
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@MessageListFragment, mView!!.findViewById(R.id.srl))
                        val data = t.data
                        if (data != null) {
                            initViewData(data)
                            // Only the enlarged reload from refreshData passes a size above 10.
                            // This jumps pageNum past the rows that were just loaded, so later
                            // pages of 10 do not repeat them.
                            if (pageSize > 10) {
                                pageNum = pageSize / 10 + 1
                            }
                        }
                    }

                    // The shared error handler gets the refresh layout, so a failed
                    // pull-to-refresh or load-more can end its animation.
                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@MessageListFragment, errorInfo, mView!!.findViewById(R.id.srl))
                    }
                }
        )

    }

    /**
     * These values are passed as deleteType to deleteTipDialog, whose when block matches them. The
     * like and favourite rows pick the Cancel or Delete variant by list side.
     */
    internal var typeDeleteDianzan = 0
    internal val typeDeleteShoucang = 1
    internal val typeDeleteLiwu = 2
    internal val typeCancelDianzan = 3
    internal val typeCancelShoucang = 4

    /**
     * 删除确认弹框
     */
    internal fun deleteTipDialog(deleteType: Int, info: DataInfoBean, position: Int, tipStr: CharSequence) {
        // The tip text comes from the row button, already styled by AppUtil.putStrSearch. The
        // remaining arguments set the dialog title, the confirm and cancel labels, and the colours
        // and backgrounds.
        val dialog = AppTipDialogFragment.newInstance(
                tipStr, "提示", R.color.gray_3,
                true, true,
                "确定", "取消",
                R.color.white, R.color.gray_6,
                R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient,
                false, 9,
                16, false,
                "", false,
                R.color.main_color, "",
                14f, -2
        )
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Every delete type currently sends the same request. A deleteType outside 0 to 4
                // closes the dialog without doing anything. A ticked 同时屏蔽对方 blocks the other user after it.
                val isPingbi = !getMessageChuliTipHint(mContext)
                when (deleteType) {
                    typeDeleteDianzan -> {//点赞
                        requestDeleteData(info, position, isPingbi)
                    }
                    typeDeleteShoucang -> {//收藏
                        requestDeleteData(info, position, isPingbi)
                    }
                    typeDeleteLiwu -> {//礼物
                        requestDeleteData(info, position, isPingbi)
                    }
                    typeCancelDianzan -> {//点赞取消
                        requestDeleteData(info, position, isPingbi)
                    }
                    typeCancelShoucang -> {//收藏取消
                        requestDeleteData(info, position, isPingbi)
                    }
                }
            }
        })
        // Shown through the host's supportFragmentManager, tagged with the dialog class name.
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer here keeps ticks from calling notify on an adapter whose fragment is
        // gone.
        cancelTimerCountTime()
        ExecutorObj.destroy()
    }

    //********************************************<<第一 调用 api>>**************************************************

    private fun requestDeleteData(info: DataInfoBean, position: Int, isPingbi: Boolean) {
        // Shows a blocking spinner. Both the success and error handlers pass 1 to the shared
        // handlers, which they also do in the other delete and block calls.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiAny(
                BaseRequestUtil.httpApi.deleteNotify(
                        id = info.id.toInt(),
                        targetType = if (isFromWoxihuande()) 0 else 1//收到的为1 发出的为0
                ),
                mContext, this, object : HttpObserver<Any>(mContext) {
            // On success the row is removed locally instead of reloading the list, so the scroll
            // position is kept.
            override fun next(t: BaseResponse<Any>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MessageListFragment, null, 1)
                // The row is looked up by id in the current list. The list and the adapter
                // are shrunk together so they stay in step.
                val index = mList.indexOfFirst { it.id == info.id }
                if (index >= 0) {
                    mList.removeAt(index)
                    mAdapter?.notifyItemRemoved(index)
                }
                // Removing the last row switches to the empty view and stops any countdown timer.
                if (mList.isEmpty()) {
                    cancelTimerCountTime()
                    showEmptyNoDataView()
                }
                //延迟刷新全部条目
                ExecutorObj.delayInvoke((mContext as Activity), 500, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        mAdapter?.notifyDataSetChanged()
                    }
                })
                // The block request only runs after the delete has succeeded, and uses the user id
                // nested in singleInfo.
                if (isPingbi) {
                    requestLahei(info.singleInfo.userId)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MessageListFragment, errorInfo, null, 1)
            }

        })
    }

    /**
     * 屏蔽对方
     */
    private fun requestLahei(unfriendedId: Int) {
        // Sends the current user's id and the id to block. A successful call leads, through
        // RefreshMsgListEvent, to a full reload of every subscribed list.
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.laheiPerson(getUserId(mContext), unfriendedId),
                mContext, this, object : HttpObserver<ResultBean>(mContext) {
            override fun next(t: BaseResponse<ResultBean>) {
                EventBusUtil.post(RefreshMsgListEvent())
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MessageListFragment, errorInfo, null, 1)
            }
        })
    }

    private fun requestCancelDianzan(info: DataInfoBean, position: Int) {
        mContext.showDialogLoading(true)
        // Sends likeVod with the row's userInfo.userId and 0 as the last argument. On success it
        // posts RefreshSimpleNotifyEvent so the main tab refreshes its summary.
        BaseRequestUtil.requestApiEntity(
                api = BaseRequestUtil.httpApi.likeVod(getUserId(mContext), info.userInfo.userId, 0),
                mContext = mContext,
                baseView = this,
                httpObserver = object : HttpObserver<ResultBean>(mContext) {
                    override fun next(t: BaseResponse<ResultBean>) {
                        EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
                        BaseRequestUtil.nextInfoCommon(mContext, this@MessageListFragment, null, 1)
                        // The row is removed by the position passed in, not looked up by id, so
                        // the position must still match mList when the response arrives.
                        mList.removeAt(position)
                        mAdapter?.notifyItemRemoved(position)
                        if (mList.isEmpty()) {
                            cancelTimerCountTime()
                            showEmptyNoDataView()
                        }
                        //延迟刷新全部条目
                        ExecutorObj.delayInvoke((mContext as Activity), 500, object : ExecutorObj.DelayCallBack {
                            override fun callBack() {
                                mAdapter?.notifyDataSetChanged()
                            }
                        })
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@MessageListFragment, errorInfo, null, 1)
                    }
                })
    }

    private fun requestCancelShoucang(info: DataInfoBean, position: Int) {
        mContext.showDialogLoading(true)
        // This mirrors requestCancelDianzan but calls collectVod, with the same row removal and
        // summary event.
        BaseRequestUtil.requestApiEntity(
                api = BaseRequestUtil.httpApi.collectVod(getUserId(mContext), info.userInfo.userId, 0),
                mContext = mContext,
                baseView = this,
                httpObserver = object : HttpObserver<ResultBean>(mContext) {
                    override fun next(t: BaseResponse<ResultBean>) {
                        EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
                        BaseRequestUtil.nextInfoCommon(mContext, this@MessageListFragment, null, 1)
                        // The row is removed by its passed position, so that position must still
                        // index the same row in mList.
                        mList.removeAt(position)
                        mAdapter?.notifyItemRemoved(position)
                        if (mList.isEmpty()) {
                            cancelTimerCountTime()
                            showEmptyNoDataView()
                        }
                        //延迟刷新全部条目
                        ExecutorObj.delayInvoke((mContext as Activity), 500, object : ExecutorObj.DelayCallBack {
                            override fun callBack() {
                                mAdapter?.notifyDataSetChanged()
                            }
                        })
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@MessageListFragment, errorInfo, null, 1)
                    }
                })
    }

    /**
     * 统一adapter
     */
    private fun initMainRecyclerAdapter(
            recyclerView: RecyclerView, list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {

        // A single row layout holds both a gift view and a like/favourite view. initView shows one
        // of them by entry type.
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(
                R.layout.message_item_message_list, list
        ) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            /**
             * 定时器
             */
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
                LogUtil.show("payloads:" + payloads.size, "onBindViewHolder")
                if (payloads.isEmpty()) {
                    onBindViewHolder(holder, position)
                    return
                }
                // The holder's real position is checked against list bounds, so a tick that
                // arrives during a removal skips rows that no longer exist.
                val realPosition = getRealPosition(holder)
                if (realPosition in 0..(list.size - 1)) {
                    val itemView = holder.itemView
                    val bean = list[realPosition]
                    if (isFromLiwu()) {
                        payloads.forEach { it ->
                            LogUtil.show("payloadsItem:" + it, "onBindViewHolder")
                            if (it == COUNT_TIME_REFRESH) {
                                // waitTime is in minutes, so waitTime*60*1000 turns it into
                                // milliseconds after createTime. For example, createTime one
                                // minute ago with waitTime 2 leaves 60000 ms.
                                val timeDistance =
                                        (bean.giftInfo.issueInvitation.createTime +
                                                bean.giftInfo.issueInvitation.waitTime * 60 * 1000 - System.currentTimeMillis())
                                // Whole seconds. With 65500 ms left, this shows 65 s, as initView
                                // does for the same instant.
                                val timeDistanceFormat = (timeDistance / 1000)
                                // The countdown is shown only while time remains and the
                                // invitation status is 0. Otherwise the row shows 已离线.
                                if (timeDistanceFormat > 0 && bean.giftInfo.issueInvitation.status == 0) {
                                    itemView.findViewById<MessageLiwuLayout>(R.id.messageLiwuLayout).daojishiBotText.text = FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, timeDistanceFormat) * 1000)
                                } else {
                                    itemView.findViewById<MessageLiwuLayout>(R.id.messageLiwuLayout).daojishiBotText.text = "已离线"
                                }
                            }
                        }
                    }
                }
            }

            // This is the full bind for one row. Click listeners set here capture bean and
            // position at bind time.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    //设置数据
                    if (isFromLiwu()) {
                        itemView.findViewById<MessageLiwuLayout>(R.id.messageLiwuLayout).visibility = View.VISIBLE
                        itemView.findViewById<MessageZanshoucangLayout>(R.id.messageZanshoucangLayout).visibility = View.GONE

                        // The cancel button is hidden when the balance is below 50, so those users
                        // cannot open the delete dialog from a gift row.
                        itemView.findViewById<MessageLiwuLayout>(R.id.messageLiwuLayout).findViewById<TextViewApp>(R.id.delete_tip_text_person).visibility = if (getBanlance(mContext) < 50) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        itemView.findViewById<MessageLiwuLayout>(R.id.messageLiwuLayout).findViewById<TextViewApp>(R.id.delete_tip_text_person).text = "取消"
                        itemView.findViewById<MessageLiwuLayout>(R.id.messageLiwuLayout).findViewById<TextViewApp>(R.id.delete_tip_text_person).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) return//防多次点击
                                deleteTipDialog(
                                        typeDeleteLiwu,
                                        bean,
                                        position,
                                        AppUtil.putStrSearch(mContext, "确定取消礼物消息吗？", "确定取消礼物消息吗？\n取消后该条消息双向消失\n屏蔽后对方不再出现你的消息列表", R.color.gray_3, true)
                                )
                            }
                        })

                        itemView.findViewById<MessageLiwuLayout>(R.id.messageLiwuLayout).setData(mContext, isFromWoxihuande(), bean)
                        // This is the same countdown as the payload path, already divided into
                        // whole seconds. It sets the first text before any timer tick.
                        val timeDistance = (bean.giftInfo.issueInvitation.createTime +
                                bean.giftInfo.issueInvitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                        if (timeDistance > 0 && bean.giftInfo.issueInvitation.status == 0) {
                            itemView.findViewById<MessageLiwuLayout>(R.id.messageLiwuLayout).daojishiBotText.text = FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, timeDistance) * 1000)
                        } else {
                            itemView.findViewById<MessageLiwuLayout>(R.id.messageLiwuLayout).daojishiBotText.text = "已离线"
                        }
                        // When the balance is below 50 and at least 3 rows are shown, the top-up
                        // tip appears on the last row only. With the balance rule in requestData,
                        // that is row 3 of a list capped at 3.
                        if (mList.size >= 3 && getBanlance(mContext) < 50 && isAllowShowChongzhiLayout()) {
                            itemView.findViewById<MessageLiwuLayout>(R.id.messageLiwuLayout).chongzhiTipLayout.visibility = if (position == (list.size - 1)) View.VISIBLE else View.GONE
                        } else {
                            itemView.findViewById<MessageLiwuLayout>(R.id.messageLiwuLayout).chongzhiTipLayout.visibility = View.GONE
                        }
                    } else {
                        itemView.findViewById<MessageLiwuLayout>(R.id.messageLiwuLayout).visibility = View.GONE
                        itemView.findViewById<MessageZanshoucangLayout>(R.id.messageZanshoucangLayout).visibility = View.VISIBLE

                        itemView.findViewById<MessageZanshoucangLayout>(R.id.messageZanshoucangLayout).setData(mContext, isFromWoxihuande(), isFromZan(), bean)
                        // Like the gift row, the cancel button is hidden for a balance below 50.
                        itemView.findViewById<MessageZanshoucangLayout>(R.id.messageZanshoucangLayout).findViewById<TextViewApp>(R.id.delete_tip_text_zan_shoucang).visibility = if (getBanlance(mContext) < 50) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        itemView.findViewById<MessageZanshoucangLayout>(R.id.messageZanshoucangLayout).findViewById<TextViewApp>(R.id.delete_tip_text_zan_shoucang).text = "取消"
                        itemView.findViewById<MessageZanshoucangLayout>(R.id.messageZanshoucangLayout).findViewById<TextViewApp>(R.id.delete_tip_text_zan_shoucang).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) return//防多次点击
                                // Sent lists pass the Cancel types and received lists pass the
                                // Delete types. Like versus favourite then picks the tip text.
                                if (isFromWoxihuande()) {//我喜欢的
                                    if (isFromZan()) {
                                        deleteTipDialog(
                                                typeCancelDianzan,
                                                bean,
                                                position,
                                                AppUtil.putStrSearch(mContext, "确定取消点赞消息吗？", "确定取消点赞消息吗？\n取消后该条消息双向消失\n屏蔽后对方不再出现你的消息列表", R.color.gray_3, true)
                                        )
                                    } else {
                                        deleteTipDialog(
                                                typeCancelShoucang,
                                                bean,
                                                position,
                                                AppUtil.putStrSearch(mContext, "确定取消收藏消息吗？", "确定取消收藏消息吗？\n取消后该条消息双向消失\n屏蔽后对方不再出现你的消息列表", R.color.gray_3, true)
                                        )
                                    }
                                } else {//喜欢我的(target)
                                    if (isFromZan()) {
                                        deleteTipDialog(
                                                typeDeleteDianzan,
                                                bean,
                                                position,
                                                AppUtil.putStrSearch(mContext, "确定取消点赞消息吗？", "确定取消点赞消息吗？\n取消后该条消息双向消失\n屏蔽后对方不再出现你的消息列表", R.color.gray_3, true)
                                        )
                                    } else {
                                        deleteTipDialog(
                                                typeDeleteShoucang,
                                                bean,
                                                position,
                                                AppUtil.putStrSearch(mContext, "确定取消收藏消息吗？", "确定取消收藏消息吗？\n取消后该条消息双向消失\n屏蔽后对方不再出现你的消息列表", R.color.gray_3, true)
                                        )
                                    }
                                }
                            }
                        })
                        // This applies the same last-row top-up tip rule as the gift branch.
                        if (mList.size >= 3 && getBanlance(mContext) < 50 && isAllowShowChongzhiLayout()) {
                            itemView.findViewById<MessageZanshoucangLayout>(R.id.messageZanshoucangLayout).chongzhiTipLayout.visibility = if (position == (list.size - 1)) View.VISIBLE else View.GONE
                        } else {
                            itemView.findViewById<MessageZanshoucangLayout>(R.id.messageZanshoucangLayout).chongzhiTipLayout.visibility = View.GONE
                        }
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return//防多次点击
                val bean = list[position]
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
                //长按事件
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Adds a divider between rows with a left inset and none after the last row.
        recyclerView.addItemDecoration(
                LinearItemDecoration.Builder(mContext)
                        .setSpan(R.dimen.dp_05)
                        .setLeftPadding(R.dimen.dp_66)
                        .setRightPadding(0f)
                        .setShowLastLine(false)
                        .setColorResource(R.color.gray_e1).build()
        )
        // A zero change duration makes the per-second payload updates redraw in place without a
        // change animation.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

}
