package melvator.hzy.app.video

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import melvator.hzy.app.R
import melvator.hzy.app.main.MainTabFragment
import melvator.hzy.app.mine.UserInfoFragment
import melvator.hzy.app.util.isNoLoginToLogin
import melvator.hzy.app.websocket.WebSocketEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TxVideoPlayFragment : BaseFragment() {

    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    private var mCurrentPostion = 0
    lateinit var viewPagerLayoutManager: ViewPagerLayoutManager
    private val mList = ArrayList<DataInfoBean>()

    /**
     * WebSocket 推送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        // Pushes are ignored until the root view exists, and on instances not hosted in the main
        // screen.
        if (!isInitRoot) {
            return
        }
        if (!isFromMain()) {
            return
        }
        val webSocketBean =
            AppUtil.getWebSocketBean(event.message)
        val data = webSocketBean?.data
        // Only push types 0 and 2 are handled, and an objectId of 0 is skipped.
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
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.yaoyueInfo(yaoyueId),
            mContext,
            this,
            object : HttpObserver<BaseResponse<BasePageInfoBean<DataInfoBean>>>(mContext) {

                override fun onNext(responseResult: BaseResponse<BasePageInfoBean<DataInfoBean>>?) {
                    LogUtil.show("requestYaoyueInfoObserver ${isUserVisible()}", "TxVideoPlayFragment")
                    if (isUserVisible()) {
                        responseResult?.run {
                            if (isFromMain()) {
                                // Only the first entry of the returned list is used, and the
                                // response must hold at least one.
                                requestRefreshCurrentData(data.list[0], !isTest)
                            } else {
                                // Outside the main screen the refresh runs only when isAdd() is
                                // false.
                                if (!isAdd()) requestRefreshCurrentData(data.list[0], !isTest)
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
        var waitTimeLong = 0L
        var status = -1
        var top = 0
        // An id of 0 leaves status at -1, so the entry is only replaced in place and never moved
        // or inserted below.
        data.id.toInt().takeIf { it != 0 }?.run {
            // Seconds left before the invite expires: createTime is in ms and waitTime in minutes.
            // Example: waitTime 5 and createTime 120000 ms ago give (300000 - 120000) / 1000 =
            // 180.
            waitTimeLong = (data.createTime
                    + data.waitTime.times(60).times(1000)
                    - System.currentTimeMillis()).div(1000)
            status = data.status
            top = data.isShield
        }

        data.singleInfo.getUserId().apply {
            if (isFromWebSocket) {
                // Pushes about the user's own posts are skipped; calls with isTest true pass false
                // here, so they are never skipped.
                if (this == getUserId(mContext)) {
                    LogUtil.show("自己发布 不使用webSocket刷新", "请求邀约信息")
                    return
                }
            }

            var isFock = false
            // Collects every index holding this user, since the list can hold more than one entry
            // for the same user.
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
                        // Bounds check, because earlier passes of this loop can insert or remove
                        // entries.
                        if (i >= 0 && i <= mList.size.minus(1)) {

                            // 正在播放的index和数据
                            if (i < mCurrentPostion) {
                                // An entry above the playing one is updated but kept there; a copy
                                // is also placed right after the playing item.
                                mList[i] = data
                                // 刷新刚刚开始的
                                (mAdapter as BaseRecyclerAdapter<DataInfoBean>).notifyItemChanged(i)
                                if (waitTimeLong > 0 && status == 0 && top == 0) {
                                    if (!isFock) {
                                        // isFock limits moving or inserting to one per call, even
                                        // when the user appears several times.
                                        isFock = true
                                        // 索引在当前position之前。则放到position+1的位置上
                                        mList.add(mCurrentPostion + 1, data)
                                        // 刷新刚刚开始的
                                        mAdapter.notifyItemInserted(mCurrentPostion + 1)
                                    }
                                }
                            } else if (i == mCurrentPostion) {
                                // Replacing the playing item needs the video restarted; post
                                // delays the start until the RecyclerView has laid out the new
                                // data.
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
                                        // Removing at i, which is past the playing index, leaves
                                        // mCurrentPostion valid, so the entry can be reinserted
                                        // right after it.
                                        mList.add(mCurrentPostion + 1, mList.removeAt(i))
                                        mAdapter.notifyItemInserted(mCurrentPostion + 1)
                                    }
                                }

                            }
                        }
                    }
                } else {
                    // A user not yet in the list is added only while the invite is open (time
                    // left, status 0, isShield 0).
                    if (waitTimeLong > 0 && status == 0 && top == 0) {
                        // 列表中没有该用户。则放到position+1的位置上
                        mList.add(mCurrentPostion + 1, data)
                        mAdapter.notifyItemInserted(mCurrentPostion + 1)
                    }
                }
            }
        }
    }


    private fun requestData(
        isFirst: Boolean,
        pageSize: Int = 10,
        isRequestLocation: Boolean = true
    ) {

        if (isFirst) {
            pageNum = 1
            if (isRequestLocation) requestLocation()
        }
        // Vertical paging is turned back on before each list request.
        viewPagerLayoutManager.setIsCanScrollVertical(true)
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.yaoyueList(
            pageNum,
            10,
            requestGetSex(),
            requestGetAgeGroup(),
            requestGetAddrType(),
            requestGetCoinNum(),
            requestGetSortType()
        ), mContext, this, object : HttpObserver<BaseResponse<BasePageInfoBean<DataInfoBean>>>(mContext) {

            override fun onNext(responseResult: BaseResponse<BasePageInfoBean<DataInfoBean>>?) {
                LogUtil.show("requestDataObserver $isVisible", "TxVideoPlayFragment")
                responseResult?.run {
                    initViewData(data, isFirst)
                }
            }
        })
    }


    private fun firstLoadData() {
        // Jumps back to the top and releases the old video before the first item starts playing.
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
                    // entryType 2 marks this refresh as coming from this screen.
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
        timerUtilCountTimeVod = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (mList.isNotEmpty()) {
                    // The "countTime" payload lets rows redraw only their countdown every second.
                    mAdapter?.notifyItemRangeChanged(0, mList.size, "countTime")
                }
            }
        })

    }

    private fun startTimerCountTimeVod() {
        // Cancelling first keeps a repeated start from running two timers.
        cancelTimerCountTimeVod()
        timerUtilCountTimeVod?.startTimer(
            mContext, requestCountTimeDelayDurationVod, requestCountTimeDurationVod
        )
    }

    private fun cancelTimerCountTimeVod() {
        timerUtilCountTimeVod?.cancelTime()
    }

    private var timerUtilCountTimeVod: TimerUtil? = null
    /**
     * First tick after 1 s, then every 1 s.
     */
    private val requestCountTimeDurationVod = 1000L
    private val requestCountTimeDelayDurationVod = 1000L


    private var isAutoLoadData = false

    // 请求邀约列表
    internal fun initViewData(
        data: BasePageInfoBean<DataInfoBean>,
        isFirstLoad: Boolean
    ) {
        viewPagerLayoutManager.setIsCanScrollVertical(true)
        var isMainTabFragment: Boolean? = false

        parentFragment.takeIf { it is MainTabFragment }?.run {
            isMainTabFragment = true
            (this as MainTabFragment).requestSimpleNotifyList()
        }

        // takeIf { it > 1 } == null means the value is 1 or less, so a first load refreshes when
        // either the server's or the local page number is still the first page.
        var isRefresh =
            (isFirstLoad && (data.pageNum.takeIf { it > 1 } == null || pageNum.takeIf { it > 1 } == null))
        isAutoLoadData = false
        // Moves pageNum ahead so the next load-more asks for the following page.
        pageNum++
        if (isRefresh) {
            mCurrentPostion = 0
            mList.clear()
        }
        // Size before appending, so only the new rows are reported as inserted.
        val tempPosition = mList.size
        mList.addAll(data.list)

        // Load-more stops on the server flag, an empty list, or once the list reaches data.total.
        isLastPage =
            (data.isIsLastPage) || mList.isEmpty() || mList.size >= data.total

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
            firstLoadData()
        } else {
            mAdapter.notifyItemRangeInserted(tempPosition, data.list.size)
        }

        // With no entries the per-second countdown is stopped and the empty view shown.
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
            // eventType carries this instance's hashCode, so only events addressed to this
            // fragment are handled.
            event.eventType == hashCode().toString() -> {
                if (mContext.isNoLoginToLogin(false)) {

                }
            }
            event.eventType == hashCode().toString() + "topic" -> {

            }
        }
    }


}
