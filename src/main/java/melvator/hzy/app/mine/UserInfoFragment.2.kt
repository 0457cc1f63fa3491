package melvator.hzy.app.mine

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getShowedHongniangGuideTip
import hzy.app.networklibrary.util.getShowedDanshenGuideTip
import hzy.app.networklibrary.util.setShowedHongniangGuideTip
import hzy.app.networklibrary.util.setShowedDanshenGuideTip
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.view.TextViewApp
import java.util.ArrayList
import melvator.hzy.app.R
import melvator.hzy.app.websocket.WebSocketEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoFragment : BaseFragment() {

    private var timerUtilCountTimeLiwu: TimerUtil? = null
    /**
     * Remaining countdown in seconds, counted down by the timer created in initTimerCountTimeLiwu.
     */
    private var totalTimeDurationLiwu = 0L
    private var entryType: Int = 0
    var objectId: Int = 0
    private var widthBanner: Int = 0
    var heightBanner: Int = 0
    private var isFirstResume: Boolean = true
    var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mAdapterHn: BaseRecyclerAdapter<DataInfoBean>? = null
    val mList = ArrayList<DataInfoBean>()
    private val mListHn = ArrayList<DataInfoBean>()

    /**
     * Carries the user id and entry type to switch this fragment to another user.
     */
    class RefreshUserInfoEvent {
        var userId: Int = 0
        var entryType: Int = 0
    }

    override fun initView(mView: View) {

        // The guide starts hidden. showGuideTipLayout makes it visible only while the matching
        // flag is unset.
        mView.findViewById<View>(R.id.guide_tip_view).setOnClickListener(initViewGuideTipClickListener)
        hideGuideTipLayout()
        initTimerCountTimeLiwu()
        initTimerCountTimefenyong()
        initTimerCountTime()

        // Both placeholder views get a top margin equal to the status bar height.
        viewSetLayoutParamsMarginLinear(
            mView.findViewById(R.id.view_temp_mine),
            0,
            AppUtil.getStatusHeight(mContext),
            0,
            0
        )
        viewSetLayoutParamsMarginLinear(
            mView.findViewById(R.id.view_temp_mine_bot),
            0,
            AppUtil.getStatusHeight(mContext),
            0,
            0
        )

        // Deferred with post instead of running inline during initView.
        mView.findViewById<LinearLayout>(R.id.header_parent_layout).post(headerParentLayoutRunnable(mView, this))

        mView.findViewById<NestedScrollView>(R.id.nest_scroll_view).setOnScrollChangeListener(
            nestScrollViewListener(mView, this)
        )

        ViewUtil.initSrlNestScroll(mView.findViewById(R.id.srl), mView.findViewById(R.id.nest_scroll_view), true, false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(initViewLoadmoreListener)

        // banner 宽高比 1:1
        widthBanner = AppUtil.displayW
        // Dividing by 1f keeps the 1:1 ratio. For example, a width of 1080 gives a height of 1080.
        heightBanner = (widthBanner / 1f).toInt()
        viewSetLayoutParamsWh(mView.findViewById<LayoutBanner>(R.id.layout_banner), widthBanner, heightBanner)
        // The placeholder view gets the banner's height, so the content after it lines up with the
        // banner's bottom edge.
        viewSetLayoutParamsWh(mView.findViewById(R.id.view_temp_layout_banner), -1, heightBanner)

        mAdapter =
            initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view_vod), mList)
        mAdapterHn =
            initMainHongnRecyclerAdapter(mView.findViewById(R.id.recycler_view_vod_hn), mListHn)

    }

    class HideGuideTipEvent

    class RefreshActionBotLayoutEvent

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateInfoFragment.RefreshDanshenInfoEvent) {
        // The handlers read views from mView, so they do nothing until the root layout exists.
        if (!isInitRoot()) return
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishSuccessEvent) {
        if (!isInitRoot()) return
        // Only publish events with entryType 1 or 2 trigger a reload.
        if (event.entryType == 2 || event.entryType == 1) {
            requestData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        if (!isInitRoot()) return
        val webBean = AppUtil.getWebSocketBean(event.message)
        val data = webBean?.data
        if (data != null) {
            // Only pushes of type 0, 1 or 2 trigger a reload. Null beans, null data and other
            // types are ignored.
            if (data.type == 0 || data.type == 2 || data.type == 1) {
                LogUtil.show("WebSocketEvent " + this.javaClass.name + " 推送data.type:" + data.type + "   data.objectId:" + data.objectId +"   data.title:"+data.title,"WebSocketUtil")
                requestData()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateInfoHongnFragment.RefreshHnInfoEvent) {
        if (!isInitRoot()) return
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshActionBotLayoutEvent) {
        if (!isInitRoot()) return
        requestData()
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        // The first resume does not restart the banner. Later resumes restart the runnable that
        // onPause cancelled.
        if (!isFirstResume) {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).postRunnable()
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) return
        mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
    }

    /**
     * Stops all three timers and the banner runnable, but only when the root layout was built.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isInitRoot()) return
        cancelTimerCountTimeLiwu()
        cancelTimerCountTime()
        cancelTimerCountTimefenyong()
        mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
    }

    /**
     * Event-driven reloads use the default false. The initial load, retry, reset and
     * pull-to-refresh pass true.
     */
    private fun requestData(isShowPingbiTipStr: Boolean = false) {
        // An objectId of 0 means the user id is not known yet, so no user request is sent with it.
        if (objectId == 0) {// 用户id未获取到
            BaseRequestUtil.nextInfoCommon(
                mContext,
                this,
                mView.findViewById<SmartRefreshLayout>(R.id.srl)
            )
            return
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(
                objectId
            ), mContext, this, userInfoObserver(this, isShowPingbiTipStr, mContext)
        )
    }

    /**
     * Uses the same user-info endpoint as requestData but a different observer, which receives the
     * message.
     */
    private fun requestRefreshVodList(message: String?) {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(
                objectId
            ), mContext, this, refreshVodListObserver(this, message, mContext)
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshUserInfoEvent) {
        // Only handled when the fragment comes from the main entry. The first event builds the
        // root layout. Later events reset to the loading state and reload.
        if (!isFromMain()) return
        if (event.userId != objectId) {
            objectId = event.userId
        }
        entryType = event.entryType
        if (!isInitRoot()) {
            initRootLayout()
        } else {
            resetData()
        }
    }

    private fun resetData() {
        showEmptyLoading()
        requestData(true)
    }

    private fun showGuideTipLayout() {
        // Each variant checks its own saved flag, so the two tips are dismissed independently.
        if (isFromHongNiang()) {
            if (!getShowedHongniangGuideTip(mContext)) {
                mView.findViewById<View>(R.id.guide_tip_view).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.guide_tip_layout).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.danshen_tip_text_guide).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.hongniang_tip_text_guide).visibility = View.INVISIBLE
                // Places the tip 36dp above the banner bottom. For example, a 1080px banner at 3x
                // density gives a top margin of 1080 - 108 = 972px.
                viewSetLayoutParamsMarginFrame( mView.findViewById<LinearLayout>(R.id.guide_tip_layout),0,heightBanner-AppUtil.dp2px(36f),0,0)
                // The arrow offset is 116dp in this variant and 170dp in the other one.
                viewSetLayoutParamsMarginLinear( mView.findViewById<ImageView>(R.id.guide_arrom_img),AppUtil.dp2px(116f),0,0,0)
                mView.findViewById<TextViewApp>(R.id.content_text_guide).text = "点击这里查看单身资料"
                mView.findViewById<TextViewApp>(R.id.confirm_text_guide).text = "知道了"
                mView.findViewById<TextViewApp>(R.id.confirm_text_guide).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View) {
                        // Ignores fast repeated clicks. The shown flag is saved before
                        // HideGuideTipEvent is posted, so this tip is not shown again once
                        // confirmed.
                        if (AppUtil.isFastClick()) {
                            return
                        }
                        setShowedHongniangGuideTip(mContext, true)
                        EventBusUtil.post(HideGuideTipEvent())
                    }
                })
            }
        } else {
            if (!getShowedDanshenGuideTip(mContext)) {
                mView.findViewById<View>(R.id.guide_tip_view).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.guide_tip_layout).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.danshen_tip_text_guide).visibility = View.INVISIBLE
                mView.findViewById<TextViewApp>(R.id.hongniang_tip_text_guide).visibility = View.VISIBLE
                viewSetLayoutParamsMarginFrame( mView.findViewById<LinearLayout>(R.id.guide_tip_layout),0,heightBanner-AppUtil.dp2px(36f),0,0)
                viewSetLayoutParamsMarginLinear( mView.findViewById<ImageView>(R.id.guide_arrom_img),AppUtil.dp2px(170f),0,0,0)
                mView.findViewById<TextViewApp>(R.id.content_text_guide).text = "点击这里查看红娘资料"
                mView.findViewById<TextViewApp>(R.id.confirm_text_guide).text = "知道了"
                mView.findViewById<TextViewApp>(R.id.confirm_text_guide).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View) {
                        if (AppUtil.isFastClick()) {
                            return
                        }
                        setShowedDanshenGuideTip(mContext, true)
                        EventBusUtil.post(HideGuideTipEvent())
                    }
                })
            }
        }
    }

    /**
     * Each tick first decrements the countdown and then checks it, so a value of 1 expires on the
     * next tick. The value is in seconds because it is multiplied by 1000 before formatting. For
     * example, 3661 is formatted as 3661000 ms.
     */
    private fun initTimerCountTimeLiwu() {
        timerUtilCountTimeLiwu = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                totalTimeDurationLiwu--
                var descStr:String = ""

                // Picks the label prefix. The first two branches favour the gift/invitation counts
                // over submissions. The last branch checks submissions first. When every count is
                // zero or below, the prefix is empty.
                if(isFromLiwuChuliYaoyue()){
                    if(isHasChuliYaoyueData()<= 0 && isHasChuliLiwuData()<=0){
                        if(isHasChuliTougaoData()<=0){
                            descStr = ""
                        }else{
                            descStr = "收到投稿"
                        }
                    }else{
                        descStr = "送我礼物"
                    }
                }else{
                    if(isFromLiwuChuli()){
                        if(isHasChuliLiwuData()<=0&& isHasChuliYaoyueData()<=0){
                            if(isHasChuliTougaoData()<=0){
                                descStr = ""
                            }else{
                                descStr = "收到投稿"
                            }
                        }else{
                            descStr = "送我礼物"
                        }
                    }else{
                        if(isHasChuliTougaoData()<=0){
                            if(isHasChuliYaoyueData()<=0&& isHasChuliLiwuData()<=0){
                                descStr = ""
                            }else{
                                descStr = "送我礼物"
                            }
                        }else{
                            descStr = "收到投稿"
                        }
                    }
                }
                // At zero or below, the text shows the timeout, both action layouts are hidden and
                // the timer is cancelled, so it stops ticking.
                if (totalTimeDurationLiwu <= 0) {
                    mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text = descStr +"  已超时"
                    mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.GONE
                    mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.GONE
                    cancelTimerCountTimeLiwu()
                } else {
                    mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text = descStr +"  " + FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, totalTimeDurationLiwu) * 1000)
                    mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.VISIBLE
                    mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.VISIBLE
                }
            }
        })
    }

}
