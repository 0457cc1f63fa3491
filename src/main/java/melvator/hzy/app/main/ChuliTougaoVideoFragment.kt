/*
 * Shows a vertically paged, full-screen list of short videos and plays the one on the current
 * page. It also handles a download after a storage-permission check, a delete confirmation and
 * in-app payment. When isFromActivity is true, the list comes from a sticky VodRequestParamsEvent;
 * otherwise requestData builds it from a fixed set of entries. Each fill resets the adapter,
 * scrolls, releases the old player and posts startVideo, so playback begins after layout. The
 * pager's page-selected callback moves mCurrentPostion, starts the new video and asks for more
 * entries near the end. EventBus subscribers keep entries in step with follow, comment-count,
 * delete and payment results, matched against the fragment's hashCode.
 */
package melvator.hzy.app.main

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.DownloadUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.view.expandtextview.TextWithTimeSpan
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import java.util.Locale

import kotlin.math.abs

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.mine.UserInfoFragment
import melvator.hzy.app.util.isNoLoginToLogin
import melvator.hzy.app.video.PlayerManager
import melvator.hzy.app.video.TXVideoBaseView
import melvator.hzy.app.video.TXVodPlayerWrapper
import melvator.hzy.app.video.TXVodPlayerWrapper.TxVodStatus
import melvator.hzy.app.video.VideoPlayFragmentActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Create it through newInstance so that onCreate finds entryType, categoryId and isFromActivity in
 * its arguments; if an argument is absent, it reads as 0 or false.
 */
class ChuliTougaoVideoFragment: BaseFragment() {
    /**
     * Cancelled and set to null in releaseAnim together with the player reference, so a stopped
     * video leaves no note animation running.
     */
    private var musicNoteLayout: MusicalNoteLayout?= null
    /**
     * Player view inside the row that is playing now. startVideo assigns it and releaseAnim clears
     * it, so pauseVideo, resumeVideo and pauseOrResumeVideo do nothing until a video has started.
     */
    private var myVodPlayer: TXVideoBaseView ?= null
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Created once in initView. startVideo takes a player wrapper from it for each entry, and
     * releaseVideo calls its releasePlayer.
     */
    private var playerManager: PlayerManager?= null
    /**
     * Assigned in initMainRecyclerAdapter during initView. requestDetailData, requestData and
     * initViewData use it on their first line, so none of them may run before initView.
     */
    internal lateinit var viewPagerLayoutManager: ViewPagerLayoutManager

    /**
     * entryType 1 is the main-tab entry: newInstance adds marginTop for it, sticky params events
     * are ignored, and page changes post user-info refresh events.
     */
    internal fun isFromMain() = entryType == 1

    /**
     * The adapter is built on this same instance, so every change to it must be followed by a
     * notify call on mAdapter.
     */
    private val mList = arrayListOf<DataInfoBean>()

    private var categoryId = 0

    private var isClicked = false

    /**
     * Index in mList of the entry that plays. It is kept separate from the RecyclerView child
     * index, which startVideo derives from it.
     */
    private var mCurrentPostion = 0

    /**
     * Stays true until the first onResume, which then skips resumeVideo and requestDataCare; first
     * playback starts from the data load instead.
     */
    private var isFirstResume = true

    /**
     * true takes the list from the sticky params event (requestDetailData, requestVodList); false
     * builds it with requestData. The negated value is also passed to ViewUtil.initSrlRecycler.
     */
    internal var isFromActivity = false

    private var entryType = 0

    /**
     * In dealPay, 0 takes the Alipay branch and 1 the WeChat branch; any other value treats empty
     * order data as a success. Nothing shown here changes it from 1.
     */
    private var paymentType = 1

    private fun getIsHot():Int?{
        return null
    }

    private fun getMusicId(): Int?{
        return null
    }

    private fun getUserId(): Int?{
        return null
    }

    private fun getTopicId(): Int?{
        return null
    }

    private fun requestGetEntryType(): Int?{
        return null
    }

    /**
     * Read and reset to true in onResume; while it is false, one resume passes without calling
     * resumeVideo.
     */
    private var isAllowAutoPlay = true

    /**
     * Returns mList itself, so callers see and change the same list the adapter shows.
     */
    val listData: ArrayList<DataInfoBean>
        get() = mList

    /**
     * The empty, loading and no-data views are placed inside root_layout of this fragment's view.
     */
    override fun getEmptyLayout(): View {
        return getMView().findViewById<FrameLayout>(R.id.root_layout)
    }

    /**
     * The arguments are read before super.onCreate, so the three fields already hold their values
     * when the base class continues.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.apply {
            isFromActivity = this.getBoolean("isFromActivity")
            entryType = this.getInt("entryType")
            categoryId = this.getInt("categoryId")
        }
        super.onCreate(savedInstanceState)
    }

    internal fun isFromChuliTougao():Boolean{
        return entryType == 2
    }

    internal fun isFromTougaoInfo():Boolean{
        return entryType == 3
    }

    internal var vodRequestEvent: VideoPlayFragmentActivity.VodRequestParamsEvent?= null

    /**
     * Because the subscription is sticky, an event posted before this fragment registered is still
     * delivered. It is kept only outside the main entry and when its entryType equals this
     * fragment's, so fragments of different entry types do not take each other's list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun  eventInfo(event: VideoPlayFragmentActivity.VodRequestParamsEvent){
        if (isFromMain()){
            return
        }
        if (entryType != event.entryType){
            return
        }
        vodRequestEvent = event
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * Only runs when the root layout exists and pull-to-refresh is enabled. The drag rate is
     * restored to 2.5 right after autoRefresh(0), so manual pulls keep their usual range.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        if (getMView().findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            //这样会触发 刷新动画 后再自动刷新
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Lazy start: the root layout is built the first time the page becomes visible, and later
     * toggles resume or pause the current video. It returns early when initView has not run yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()){
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
            resumeVideo()
        } else {
            pauseVideo()
        }
    }

    /**
     * Builds the root layout at once only when the page is visible; otherwise setUserVisibleHint
     * builds it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return getMView()
    }

    override fun getLayoutId(): Int {
        return R.layout.video_fragment_video_play_chuli
    }

    /**
     * Fills the pager from vodRequestEvent. A non-empty listInfo replaces mList and opens at
     * positionInfo; when vodId is non-zero and the video is not local, requestVodDetailTemp is
     * also called. With no list, a non-zero vodId goes to requestVodDetail. A missing event, or a
     * vodId of 0, shows the common "暂无数据" error.
     */
    private fun requestDetailData(){
        viewPagerLayoutManager.setIsCanScrollVertical(true)
        val vodRequestEvent = vodRequestEvent
        if (vodRequestEvent != null){
            vodRequestEvent.listInfo?.apply {
                val list = this
                if (list.isNotEmpty()){
                    showEmptyContentView()
                    mList.clear()
                    mList.addAll(list)
                    mAdapter.notifyDataSetChanged()
                    // The RecyclerView and mCurrentPostion both move to positionInfo. For example,
                    // with positionInfo 4, row 4 is shown and mList[4] is the entry that plays.
                    getMView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(vodRequestEvent.positionInfo)
                    mCurrentPostion = vodRequestEvent.positionInfo
                    // The old player is released before the posted startVideo runs, so only one
                    // video is bound at a time.
                    releaseVideo()
                    updateCacheList()
                    // Posting waits for the layout pass after notifyDataSetChanged; if run at
                    // once, getChildAt could return null and startVideo would play nothing.
                    getMView().findViewById<RecyclerView>(R.id.recycler_view).post {
                        startVideo(getMView().findViewById<RecyclerView>(R.id.recycler_view))
                    }
                    if (vodRequestEvent.vodId != 0 && !vodRequestEvent.isLocalVod){
                        this@ChuliTougaoVideoFragment.requestVodDetailTemp(vodRequestEvent.vodId)
                    }
                    return
                }
            }
            if (vodRequestEvent.vodId != 0){
                this@ChuliTougaoVideoFragment.requestVodDetail(vodRequestEvent.vodId)
            }else{
                BaseRequestUtil.errorInfoCommon(
                    this@ChuliTougaoVideoFragment.getMContext(),
                    this@ChuliTougaoVideoFragment,
                    "暂无数据",
                    null
                )
            }
        }else{
            BaseRequestUtil.errorInfoCommon(
                this@ChuliTougaoVideoFragment.getMContext(),
                this@ChuliTougaoVideoFragment,
                "暂无数据",
                null
            )
        }
    }

    private fun requestVodDetail(vodId: Int){
    }

    private fun requestVodDetailTemp(vodId: Int){
    }

    /**
     * playerManager is created only on the first call. The empty layout gets a black background
     * with its loading content 180dp down. The refresh listener reloads from the same source that
     * initData uses.
     */
    override fun initView(mView: View) {
        if (playerManager == null) {
            playerManager = PlayerManager(getMContext())
        }
        emptyLayout()?.setLoadingContentLayoutMargin(AppUtil.dp2px(180f))
        emptyLayout()?.setWhiteBg(false)
        emptyLayout()?.setDefaultColor(R.color.black)
        mAdapter = initMainRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view), mList)
        ViewUtil.initSrlRecycler(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<RecyclerView>(R.id.recycler_view),
            !isFromActivity,
            false
        )
        // A pull-to-refresh reloads from the first page: requestDetailData when isFromActivity is
        // true, otherwise requestData(true).
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (this@ChuliTougaoVideoFragment.isFromActivity){
                    requestDetailData()
                }else {
                    requestData(true)
                }
            }
        })
    }


    /**
     * initData and retry share one path: the loading view first, then the source chosen by
     * isFromActivity.
     */
    override fun initData() {
        showEmptyLoading()
        if (isFromActivity){
            this@ChuliTougaoVideoFragment.requestDetailData()
        }else {
            this@ChuliTougaoVideoFragment.requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()
        if (isFromActivity){
            this@ChuliTougaoVideoFragment.requestDetailData()
        }else {
            this@ChuliTougaoVideoFragment.requestData(true)
        }
    }

    /**
     * Maps an empty keyWord to null and returns any other value unchanged.
     */
    private fun getSearchContent(): String?{
        return if (keyWord.isEmpty()) null else keyWord
    }

    /**
     * On the first load, clears the list, refills it with the fixed sample entries, and restarts
     * playback at position 0. Later loads append the entries and leave playback alone. For the
     * main entry, the first load also blocks the parent pager from sliding.
     */
    private fun requestData(isFirst: Boolean, pageNumInfo: Int = 10) {
        // Vertical paging is allowed again on every load.
        viewPagerLayoutManager.setIsCanScrollVertical(true)
        if (isFirst) {
            mList.clear()
        }
        // oldSize is taken after any clear, so on append the inserted range starts at the previous
        // end of the list.
        val oldSize = mList.size

        //固定的示例视频列表：封面与视频地址按下标一一对应
        var urls = arrayOf(

            "http://vod.example/video/80fc8ea65285890787211356130/5285890787211356131.jpg",

            "http://vod.example/video/80a3caac5285890787211309561/5285890787211309562.jpg",

            "http://vod.example/video/af36614c5285890787208303840/5285890787208303841.jpg",

            "http://vod.example/video/af35c4725285890787208302487/5285890787208302488.jpg",

            "http://vod.example/video/af35261f5285890787208301010/5285890787208301011.jpg",

            "http://vod.example/video/ad87467e5285890787208299286/5285890787208299287.jpg",

            "http://vod.example/video/ad2bae2d5285890787208247123/5285890787208247124.jpg",

            "http://vod.example/video/acf3d8ed5285890787208214714/5285890787208214715.jpg",

            "http://vod.example/video/aaa154eb5285890787208119132/5285890787208119133.jpg",

            "http://vod.example/video/70a68e145285890787207961722/5285890787207961724.jpg",

            "https://oss.example/android/mmx.hzy.app/video/android_16347064949058248.mp4" + getOssVodThumb()
        )
        // Video addresses; urls2[i] belongs to the cover urls[i].
        var urls2 = arrayOf(
            "http://vod.example/video/80fc8ea65285890787211356130/3i3sMzeQqzgA.mp4",
            "http://vod.example/video/80a3caac5285890787211309561/86Dc0IGoPkEA.mp4",
            "http://vod.example/video/af36614c5285890787208303840/IHoiqgWT9cMA.mp4",
            "http://vod.example/video/af35c4725285890787208302487/70DCEhT3zIMA.mp4",
            "http://vod.example/video/af35261f5285890787208301010/aCIzE9aPWWIA.mp4",
            "http://vod.example/video/ad87467e5285890787208299286/QjQ8mIa6RNkA.mp4",
            "http://vod.example/video/ad2bae2d5285890787208247123/vBnoHY6E2JMA.mp4",
            "http://vod.example/video/acf3d8ed5285890787208214714/0D5oMl2YCvYA.mp4",
            "http://vod.example/video/aaa154eb5285890787208119132/A6GFPWk5QaQA.mp4",
            "http://vod.example/video/70a68e145285890787207961722/Bo3dBjr62p8A.mp4",
            "https://oss.example/android/mmx.hzy.app/video/android_16347064949058248.mp4"
        )

        // 0..10 is inclusive, giving 11 passes, one for each of the 11 entries in both arrays;
        // each pass adds one entry with only photo and url set.
        for (i in 0..10) {
            var info = DataInfoBean()
            info.photo = urls[i]
            info.url = urls2[i]

            mList.add(info)

        }

        // Append path: for example, with 11 entries already present, rows 11 to 21 are announced
        // as inserted, and playback is not touched.
        if (!isFirst) {
            mAdapter.notifyItemRangeInserted(oldSize, mList.size - oldSize)
            BaseRequestUtil.nextInfoCommon(this@ChuliTougaoVideoFragment.getMContext(),this@ChuliTougaoVideoFragment,getMView().findViewById<SmartRefreshLayout>(R.id.srl))
            return
        }

        mAdapter.notifyDataSetChanged()
        getMView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        // The old player is released before the new first video is posted, matching the detail
        // path.
        releaseVideo()
        if (mList.isNotEmpty()) {
            updateCacheList()
            getMView().findViewById<RecyclerView>(R.id.recycler_view).post {
                startVideo(getMView().findViewById<RecyclerView>(R.id.recycler_view))
            }
        }
        // For the main entry, the parent tab's pager is told not to slide, and if the user is
        // logged in, a RefreshUserInfoEvent with entryType 2 is posted for the current entry's
        // user.
        if (isFromMain()) {
            (parentFragment as? MainTabFragment)?.setViewPagerIsDisAllowSlide()
            getCurrentVod()?.apply {
                if (getMContext().isLoginOnly()) {
                        val event = UserInfoFragment.RefreshUserInfoEvent()
                        event.userId = userInfo!!.userId!!
                        event.entryType = 2
                        EventBusUtil.post(event)
                }
            }
        }

        BaseRequestUtil.nextInfoCommon(this@ChuliTougaoVideoFragment.getMContext(),this@ChuliTougaoVideoFragment,getMView().findViewById<SmartRefreshLayout>(R.id.srl))
    }

    /**
     * Applies a paged response. A pageNum of 1 or less counts as the first page, which resets the
     * list and playback like requestData(true). Later pages are inserted as a range. The
     * fragment's pageNum is incremented on every call, and load-more is switched off once the
     * response is the last page.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        viewPagerLayoutManager.setIsCanScrollVertical(true)
        val isFirstPage = data.pageNum <= 1//是不是第一页
        pageNum += 1
        isLastPage = data.isIsLastPage
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirstPage) {
            // mCurrentPostion is reset only on the first page, so appending keeps the video that
            // is playing.
            mCurrentPostion = 0
            mList.clear()
        }
        val oldSize = mList.size
        mList.addAll(data.list)
        if (isFirstPage) {
            mAdapter.notifyDataSetChanged()
            getMView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            releaseVideo()
            if (mList.isNotEmpty()) {
                updateCacheList()
                getMView().findViewById<RecyclerView>(R.id.recycler_view).post {
                    startVideo(getMView().findViewById<RecyclerView>(R.id.recycler_view))
                }
            }
            if (isFromMain()) {
                (parentFragment as? MainTabFragment)?.setViewPagerIsDisAllowSlide()
                getCurrentVod()?.apply {
                    if (getMContext().isLoginOnly()) {
                            val event = UserInfoFragment.RefreshUserInfoEvent()
                            event.userId = userInfo!!.userId!!
                            event.entryType = 2
                            EventBusUtil.post(event)
                    }
                }
            }
        } else {
            mAdapter.notifyItemRangeInserted(oldSize, data.list.size)
        }
        // Checked after both branches, so an empty first page ends on the no-data view.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot()) {
            return
        }
        if (!isUserVisible()) {
            return
        }
        if (event.eventType == hashCode().toString()) {
            if (!getMContext().isNoLoginToLogin(false)) {
                return
            }
        } else if (event.eventType == hashCode().toString() + "topic") {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        LogUtil.show("=====AppManager.isForeground(mContext, mContext::class.java.name):${AppManager.isForeground(getMContext(),getMContext().javaClass.name)}=====mContext::class.java.name====${getMContext().javaClass.name}===","appmanager")
        if (event.eventType != hashCode().toString() && (vodRequestEvent == null || vodRequestEvent?.eventType != event.eventType)) {
            return
        }
        if (event.operateType == 2) {
            // forEachIndexed is inline, so the return inside it leaves eventInfo; only the first
            // entry whose user matches is updated.
            mList.forEachIndexed { index, topicCommonBean ->
                if (topicCommonBean.userInfo!!.userId == event.operateId) {
                    val item = mList[index]
                    item.userInfo!!.isCare = event.resultBean!!.isCollect
                    item.isCare = event.resultBean!!.isCollect

                    val recycler =
                        (getMView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager)
                    val firstVisiblePosition = recycler.findFirstVisibleItemPosition()
                    getMView().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(index - firstVisiblePosition)
                    return
                }
            }
        } else if (event.operateType == 3) {
            // Matches by the entry's own id; the new count is taken from collectNum of the result.
            mList.forEachIndexed { index, topicCommonBean ->
                if (topicCommonBean.id!!.toInt() == event.operateId) {
                    val item = mList[index]
                    item.commentNum= event.resultBean!!.collectNum
                    val recycler =
                        (getMView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager)
                    val firstVisiblePosition = recycler.findFirstVisibleItemPosition()
                    getMView().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(index - firstVisiblePosition)
                    return
                }
            }
        } else if (event.operateType == 4) {
            // The backward scan removes only the last entry with that id, then stops.
            for (index in mList.size - 1 downTo 0) {
                val item = mList[index]
                if (item.id!!.toInt() == event.operateId) {
                    mList.removeAt(index)
                    break
                }
            }
            // The whole list is rebound because indexes after the removed entry shift; playback
            // restarts at the unchanged mCurrentPostion, which now holds the next entry.
            mAdapter.notifyDataSetChanged()
            releaseVideo()
            if (mList.isNotEmpty()) {
                updateCacheList()
                getMView().findViewById<RecyclerView>(R.id.recycler_view).post {
                    startVideo(getMView().findViewById<RecyclerView>(R.id.recycler_view))
                }
            }
            if (mList.isEmpty()) {
                showEmptyNoDataView()
            }
        } else if (event.operateType == 6) {
            // Unlike operateType 4, this removal leaves the current player running.
            if (event.resultBean!!.isCollect != 0) {
                for (index in mList.size - 1 downTo 0) {
                    val item = mList[index]
                    if (item.id!!.toInt() == event.operateId) {
                        mList.removeAt(index)
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
                if (mList.isEmpty()) {
                    showEmptyNoDataView()
                }
            }
        }
    }

    /**
     * Clears the current entry's progress, seekbar and time text, then pauses, stops and detaches
     * the status listener before dropping the reference, so later player callbacks no longer reach
     * this view. startVideo calls it first, before binding a new row.
     */
    private fun releaseAnim() {
        getCurrentVod()?.apply {
            this.progress=0
            myVodPlayer?.let {
                it.findViewById<SeekBar>(R.id.seekbar_short_video)?.progress = progress
            }
            myVodPlayer?.let {
                it.findViewById<SeekBar>(R.id.seekbar_short_video)?.max = maxProgress
            }
            myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text =""
        }
        myVodPlayer?.pausePlayer()
        myVodPlayer?.stopPlayer()
        myVodPlayer?.stopLoadingAnim()
        myVodPlayer?.setVodStatusListener(null)
        myVodPlayer = null
        musicNoteLayout?.cancel()
        musicNoteLayout = null
    }

    /**
     * Builds the video adapter on a vertical ViewPagerLayoutManager that moves one page per swipe.
     * The pixel values passed are dp2px results, for example 56dp for stateHeight. The adapter
     * receives the list twice, as data and as the extra list argument.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val randomKey = hashCode().toString()
        val stateHeight = AppUtil.dp2px(56f)
        val navigatorHeight = AppUtil.dp2px(1f)
        val screenHeight = AppUtil.dp2px(36f)
        val itemSpace = AppUtil.dp2px(12f)
        val mAdapter = ChuliTougaoMainAdapter(
            this,
            list, stateHeight, itemSpace, screenHeight, navigatorHeight, R.layout.main_item_chuli_tougao_video,
            list
        )
        viewPagerLayoutManager = ViewPagerLayoutManager(getMContext(), OrientationHelper.VERTICAL)
        viewPagerLayoutManager.setAllowScrollSelect(false)
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                Log.e("video", "onInitComplete")
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e("video", "释放位置:$position 下一页:$isNext")
            }

            // Only a new position restarts playback, so settling back on the same page keeps the
            // current video running.
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e("video", "选中位置:$position  是否是滑动到底部:$isBottom")
                if (position != mCurrentPostion) {
                    LogUtil.show("选中位置:$position  是否是滑动到底部:$isBottom=======position发生了变化","video")
                    mCurrentPostion = position
                    if (isFromMain()) {
                        getCurrentVod()?.apply {
                            if (getMContext().isLoginOnly()) {
                                    val event = UserInfoFragment.RefreshUserInfoEvent()
                                    event.userId = userInfo!!.userId!!
                                    event.entryType = 2
                                    EventBusUtil.post(event)
                            }
                        }
                    }
                    startVideo(recyclerView)
                }
                //接近列表末尾时加载下一页
                if (!mList.isEmpty()){
                    if (position >= mList.size - 3 || isBottom) {
                        if (!isLastPage){
                            isLastPage=true
                            if (isFromActivity){
                                requestVodList()
                            }else{
                                requestData(false)
                            }
                        }
                    }
                }
            }
        })
        // A change duration of 0 makes item updates rebind without the default crossfade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    /**
     * Returns up to maxCount entries starting one before startIndex, clamped to the list. For
     * example, startIndex 5 gives indexes 4, 5 and 6; startIndex 0 gives 0, 1 and 2; startIndex 10
     * in an 11-entry list gives only 9 and 10.
     */
    private fun initUrlList(startIndex: Int,  maxCount: Int = 3): List<DataInfoBean>{
        var index = startIndex - 1
        if (index < 0){
            index = 0
        }
        var count = 0
        var list = arrayListOf<DataInfoBean>()
        while (index <= mList.size - 1 && count < maxCount){
            LogUtil.show("vod index:$index","预加载vod")
            list.add(mList[index])
            index += 1
            count += 1
        }
        return list
    }

    /**
     * Turns mCurrentPostion into a child index by subtracting the first visible position, then
     * binds a player from playerManager to that row. It resets progress, restores the seekbar
     * range and duration text, chooses the render mode from isCenterCrop, installs the status
     * listener and starts playback. If the page is hidden, the old player is released and nothing
     * starts.
     */
    private fun startVideo(recyclerView: RecyclerView) {
        releaseAnim()
        if (!isUserVisible()) {
            return
        }
        isClicked = false
        var firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:${firstVisiblePos}=====mCurrentPostion:${mCurrentPostion}===", "startVideo")
        if (firstVisiblePos<=0) {
            firstVisiblePos=0
        }
        // For example, first visible 3 and current 3 give child 0; negative results are clamped to
        // 0.
        var position = mCurrentPostion- firstVisiblePos
        LogUtil.show("==firstVisiblePos:${firstVisiblePos}=====mCurrentPostion:${mCurrentPostion}=position:${position}====", "startVideo")
        if (position<=0) {
            position=0
        }
        val itemView = recyclerView.getChildAt(position)
        LogUtil.show("==firstVisiblePos:${firstVisiblePos}=====mCurrentPostion:${mCurrentPostion}=position:${position}====itemView.vod_player.currentVodStatus:${itemView?.findViewById<TXVideoBaseView>(R.id.vod_player)?.currentVodStatus}","startVideo")
        if (itemView != null) {
            updateCacheList()
            val info = mList[mCurrentPostion]
            val wrapper = playerManager?.getPlayer(info)
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).setTXVodPlayer(wrapper)
            myVodPlayer = itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
            // 重置状态
            info.progress = 0
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.apply {
                progress = info.progress
            }
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.apply {
                max = info.maxProgress
            }
            if (info.maxProgress <=0){
                myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text =""
            }else{
                // The duration is in milliseconds: for example, 75000 gives 75 seconds, shown as
                // "01:15".
                var timeText = String.format(
                    Locale.CHINA,
                    "%02d:%02d",
                    info.maxProgress / 1000 / 60,
                    info.maxProgress / 1000 % 60
                )
                myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text = timeText
            }
            if (info.isCenterCrop() == 1) {
                myVodPlayer?.getVodPlayer()?.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
                myVodPlayer?.findViewById<ImageView>(R.id.iv_cover)?.scaleType = ImageView.ScaleType.CENTER_CROP
                myVodPlayer?.findViewById<ImageView>(R.id.iv_cover_gs)?.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                myVodPlayer?.getVodPlayer()?.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
                myVodPlayer?.findViewById<ImageView>(R.id.iv_cover)?.scaleType = ImageView.ScaleType.FIT_CENTER
                myVodPlayer?.findViewById<ImageView>(R.id.iv_cover_gs)?.scaleType = ImageView.ScaleType.FIT_CENTER
            }
            myVodPlayer?.setVodStatusListener(object :
                TXVodPlayerWrapper.ITxVodPlayStatusListener {
                // Runs only while the page is visible and the app is in the foreground. An entry
                // with no stored size takes VIDEO_WIDTH and VIDEO_HEIGHT from the status bundle
                // and keeps them; after that, each call reapplies the stored crop choice.
                override fun onNetStatus(player: TXVodPlayer?, data: Bundle?) {
                    if (!isUserVisible(false)) {
                        return
                    }
                    if (!AppManager.isForeground(getMContext(), getMContext().javaClass.name)) {
                        return
                    }
                    val v = myVodPlayer
                    if (info.imgWidth != 0){
                        LogUtil.show(
                            "视频播放onNetStatus  info.imgWidth:${info.imgWidth}   info.imgHeight:${info.imgHeight}      info.id:${info.id}   info.informationInfo.id:${info.informationInfo.id}===info.imgHeight.toFloat() / info.imgWidth.toFloat():${info.imgHeight.toFloat() / info.imgWidth}",
                            "请求视频onNetStatus"
                        )
                    }else{
                        LogUtil.show(
                            "视频播放onNetStatus     info.id:${info.id}   info.informationInfo.id:${info.informationInfo.id}",
                            "请求视频onNetStatus"
                        )
                    }

                    if (info.imgWidth == 0 && info.imgHeight == 0 && v != null) {
                        data?.apply {
                            if (containsKey("VIDEO_WIDTH")) {
                                val videoWidth = getInt("VIDEO_WIDTH")
                                val videoHeight = getInt("VIDEO_HEIGHT")
                                // A zero dimension is ignored, so the ratio below never divides by
                                // zero.
                                if (videoWidth == 0 || videoHeight == 0) {
                                    return
                                }
                                LogUtil.show(
                                    "视频播放onNetStatus videoWidth:${videoWidth}  videoHeight:${videoHeight}    videoHeight.toFloat() / videoWidth.toFloat()：${
                                        videoHeight.toFloat() / videoWidth.toFloat()
                                    }    info.id:${info.id}   info.informationInfo.id:${info.informationInfo.id}",
                                    "请求视频onNetStatus"
                                )
                                if (info.imgWidth == 0 && info.imgHeight == 0) {
                                    info.imgWidth = videoWidth
                                    info.imgHeight = videoHeight
                                }
                                // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so both
                                // cover images are set to fill the player.
                                v.findViewById<ImageView>(R.id.iv_cover).viewSetLayoutParamsWh(-1, -1)
                                v.findViewById<ImageView>(R.id.iv_cover_gs).viewSetLayoutParamsWh(-1, -1)
                                //竖长视频铺满，其余按比例显示
                                if (info.imgHeight.toFloat() / info.imgWidth > 1.6f) {
                                    info.setCenterCrop(1)
                                    v.getVodPlayer()?.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
                                    v.findViewById<ImageView>(R.id.iv_cover)
                                        .scaleType =
                                        ImageView.ScaleType.CENTER_CROP
                                    v.findViewById<ImageView>(R.id.iv_cover_gs)
                                        .scaleType =
                                        ImageView.ScaleType.CENTER_CROP
                                } else {
                                    info.setCenterCrop(0)
                                    v.getVodPlayer()?.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
                                    v.findViewById<ImageView>(R.id.iv_cover)
                                        .scaleType =
                                        ImageView.ScaleType.FIT_CENTER
                                    v.findViewById<ImageView>(R.id.iv_cover_gs)
                                        .scaleType =
                                        ImageView.ScaleType.FIT_CENTER
                                }
                            }
                        }
                    }else if (info.imgWidth != 0 && info.imgHeight != 0 && v != null) {
                        v.findViewById<ImageView>(R.id.iv_cover).viewSetLayoutParamsWh(-1, -1)
                        v.findViewById<ImageView>(R.id.iv_cover_gs).viewSetLayoutParamsWh(-1, -1)
                        if (info.isCenterCrop()==1){
                            v.getVodPlayer()?.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
                            v.findViewById<ImageView>(R.id.iv_cover)
                                .scaleType =
                                ImageView.ScaleType.CENTER_CROP
                            v.findViewById<ImageView>(R.id.iv_cover_gs)
                                .scaleType =
                                ImageView.ScaleType.CENTER_CROP
                        }else{
                            v.getVodPlayer()?.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
                            v.findViewById<ImageView>(R.id.iv_cover)
                                .scaleType =
                                ImageView.ScaleType.FIT_CENTER
                            v.findViewById<ImageView>(R.id.iv_cover_gs)
                                .scaleType =
                                ImageView.ScaleType.FIT_CENTER
                        }
                    }
                }

                // A network disconnect only shows a toast. Progress events update the entry and
                // seekbar while the page is visible and in the foreground. In every other case the
                // video is paused, unless the root layout does not exist yet.
                override fun onPlayEvent(
                    player: TXVodPlayer?,
                    event: Int,
                    data: Bundle?
                ) {
                    if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                        getMContext().showToast("请检查网络连接")
                        return
                    }

                    if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                        if (!isInitRoot()){
                            return
                        }
                        if (isUserVisible(false) && AppManager.isForeground(getMContext(), getMContext().javaClass.name)) {
                            val v = myVodPlayer
                            if (v != null && data != null) {
                                val progressMS = data.getInt("EVT_PLAY_PROGRESS_MS")
                                val durationMS = data.getInt("EVT_PLAY_DURATION_MS")
                                info.apply {
                                    // A progress past the duration keeps the previous value; for
                                    // example, 5200 against 5000 leaves progress unchanged.
                                    this.progress = if (progressMS > durationMS) this.progress else progressMS
                                    this.maxProgress = durationMS
                                    //拖动进度条期间及松手后短时间内不更新进度
                                    if (v.currentVodStatus == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING &&
                                        !v.mStartSeek &&
                                        abs(System.currentTimeMillis() - v.mTrackingTouchTS) > 300) {
                                        v.findViewById<SeekBar>(R.id.seekbar_short_video).progress = this.progress
                                        v.findViewById<SeekBar>(R.id.seekbar_short_video).max = this.maxProgress
                                    }
                                }
                                if (isUserVisible(false)) {
                                    if (AppManager.isForeground(getMContext(), getMContext().javaClass.name) &&
                                        v.currentVodStatus == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING &&
                                        info.progress >= info.maxProgress) {//播完一遍了
                                        LogUtil.show(
                                            "视频播放完成 progressMS:${progressMS}  durationMS:${durationMS}  info.progress：${info.progress}",
                                            "请求视频progress"
                                        )
                                    }
                                    // Both returns skip pauseVideo; the pause below is reached
                                    // only when the page is hidden or the app is in the
                                    // background.
                                    return
                                }
                            }
                            return
                        }
                        pauseVideo()
                    }
                }

            })
            // The listener is installed before startPlay, so the first events already reach it.
            myVodPlayer?.startPlay()
            startAnim(itemView)
        }
    }

    private fun startAnim(itemView: View) {
    }

    /**
     * Works as a toggle. Playing or loading pauses and sets isClicked; paused, prepared or ended
     * starts again and clears it. Any other status, including no player at all (status null),
     * changes nothing.
     */
    private fun pauseOrResumeVideo() {
        if (!isInitRoot()){
            return
        }
        if (myVodPlayer?.currentVodStatus != TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING &&
            myVodPlayer?.currentVodStatus != TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING) {

            if (myVodPlayer?.currentVodStatus != TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED &&
                myVodPlayer?.currentVodStatus != TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED &&
                myVodPlayer?.currentVodStatus != TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED) {

                return
            }
            myVodPlayer?.startPlay()
            isClicked = false
        } else{
            myVodPlayer?.pausePlayer()
            isClicked = true
        }
    }

    /**
     * Returns null before the root layout exists, or when the index is outside the list, for
     * example on an empty list.
     */
    fun getCurrentVod(): DataInfoBean? {
        if (!isInitRoot()){
            return null
        }
        return if (mCurrentPostion in 0..(mList.size - 1)) {
            mList[mCurrentPostion]
        } else null
    }

    /**
     * Only a playing or loading video is paused, so calling it repeatedly is harmless.
     */
    fun pauseVideo() {
        if (!isInitRoot()){
            return
        }
        if (myVodPlayer?.currentVodStatus != TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING &&
            myVodPlayer?.currentVodStatus != TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING){
            return
        }
        myVodPlayer?.pausePlayer()
    }

    /**
     * Resumes only while the page is visible and the player is paused, prepared or ended.
     */
    fun resumeVideo() {
        if (!isInitRoot()){
            return
        }
        if (!isUserVisible()) {
            return
        }
        if (myVodPlayer?.currentVodStatus != TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED &&
            myVodPlayer?.currentVodStatus != TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED &&
            myVodPlayer?.currentVodStatus != TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED) {
            return
        }
        myVodPlayer?.startPlay()
    }

    /**
     * The view-level release comes first, then playerManager releases its players.
     */
    private fun releaseVideo() {
        releaseAnim()
        playerManager?.releasePlayer()
    }

    /**
     * The screen is allowed to sleep again while the page is paused.
     */
    override fun onPause() {
        super.onPause()
        if (!isInitRoot()){
            return
        }
        getMView().findViewById<RecyclerView>(R.id.recycler_view).keepScreenOn = false
        pauseVideo()
    }

    /**
     * The first resume only records that it happened. Later resumes keep the screen on, resume
     * playback unless isAllowAutoPlay was cleared, and call requestDataCare.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()){
            isFirstResume = false
            return
        }
        getMView().findViewById<RecyclerView>(R.id.recycler_view).keepScreenOn = true
        if (!isFirstResume) {
            if (isAllowAutoPlay){
                resumeVideo()
            }
        }
        if (!isFirstResume){
            this.requestDataCare()
        }
        isAllowAutoPlay = true
        isFirstResume = false
    }

    /**
     * Players are released after super.onDestroy, and ExecutorObj.destroy is then called.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseVideo()
        ExecutorObj.destroy()
    }

    private fun requestDataCare() {
    }

    private fun requestDeleteData(objectId: Int) {
    }

    /**
     * 删除确认框
     */
    private fun deleteTipDialog(objectId: Int) {
        // Confirming calls requestDeleteData with the same objectId; dismissing does nothing.
        var str = getString(R.string.shanchu_shuju_tip_str)
        val dialog = AppTipDialogFragment.newInstance(str)
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }
        }
        dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Measures the image only when both stored dimensions are 0; a null url is passed as an empty
     * string.
     */
    internal fun getImgInfo(it: DataInfoBean, url: String?, iv_cover: ImageView, player: TXVodPlayer?){
        if (it.imgWidth == 0 && it.imgHeight == 0){
            getIsGifWH(getMContext(), url ?: "", ImgInfoCallBack(it, iv_cover))
        }
    }

    /**
     * Writes the reported size into the entry. Once the size is non-zero, onNetStatus applies the
     * stored crop choice instead of reading it from the stream.
     */
    internal class ImgInfoCallBack(val vod: DataInfoBean,val imageView: ImageView):
        GifCallBack {
        override fun gifCallBack(width: Int, height: Int,boolean: Boolean) {
            vod.apply {
                imgWidth = width
                imgHeight = height
            }
        }
    }

    /**
     * Appends a space plus timeText, for example " 广告", styled over its full length by
     * TextWithTimeSpan with white_alpha_20 and at a 12dp text size.
     */
    private fun initAdSpan(textView: TextView,timeText: CharSequence = "广告") {
        val ad = " $timeText"
        val spanAD = SpannableString(ad)
        spanAD.setSpan(
            TextWithTimeSpan(
                getMContext(), R.color.white_alpha_20
            ), 0, ad.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spanAD.setSpan(AbsoluteSizeSpan(StringUtil.dp2px(12f)), 0, ad.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.append(spanAD)
    }

    /**
     * Starts payment from the server's order data. Empty data counts as a failure for Alipay and
     * WeChat and as a success for any other paymentType. Alipay runs PayTask on a new thread;
     * WeChat builds a PayReq from the JSON and hands it to the WeChat app.
     */
    private fun dealPay(data: String?){
        if (data.isNullOrEmpty()){
            if (paymentType == 0 || paymentType == 1) {
                getMContext().showToast("支付失败")
            } else {
                paySuccess()
            }
            return
        }
        if (paymentType == 0) {
            val isOk = AppUtilJava.checkAliPayInstalled(getMContext())
            if (isOk) {
                val parames = data
                Thread { // 必须异步调用
                    val aliPay = PayTask(this@ChuliTougaoVideoFragment.activity)
                    val result = aliPay.payV2(parames, true)
                    val resultStatus = result["resultStatus"]
                    LogUtil.show("==" + resultStatus, "payV2")
                    if (resultStatus == "6001") {//用户取消支付
                        // Toasts must run on the UI thread because this block runs on the worker
                        // thread.
                        getMContext().runOnUiThread {
                            getMContext().showToast("取消支付")
                        }
                    }
                    if (resultStatus == "9000") {//支付成功
                        // Posts the success event without a toast from the worker thread.
                        this@ChuliTougaoVideoFragment.paySuccess(false)
                    }
                }.start()
            } else {
                getMContext().showToast("需要安装支付宝应用")
            }
        } else if (paymentType == 1) {
            // Checks that WeChat is installed before any work is started on a thread.
            val api = WXAPIFactory.createWXAPI(getMContext().applicationContext,"YOUR_WX_APP_ID",true)
            val isOk =  api.isWXAppInstalled
            if (isOk) {
                Thread {
                    api.registerApp("YOUR_WX_APP_ID")
                    // 微信支付参数
                    val req = PayReq()
                    val obj = JSONObject(data)
                    req.appId = "YOUR_WX_APP_ID"
                    // Each field accepts a lower-case or a camelCase key; the camelCase key is
                    // read second, so it wins when both are present.
                    if (obj.has("partnerid"))
                        req.partnerId = obj.getString("partnerid") //商家id
                    if (obj.has("partnerId"))
                        req.partnerId = obj.getString("partnerId") //商家id
                    if (obj.has("prepayid"))
                        req.prepayId = obj.getString("prepayid") // 预支付交易会话id
                    if (obj.has("prepayId"))
                        req.prepayId = obj.getString("prepayId") // 预支付交易会话id
                    if (obj.has("noncestr"))
                        req.nonceStr = obj.getString("noncestr")// 随机字符串
                    if (obj.has("nonceStr"))
                        req.nonceStr = obj.getString("nonceStr")// 随机字符串
                    if (obj.has("timestamp"))
                        req.timeStamp = obj.getString("timestamp")

                    if (obj.has("timeStamp"))
                        req.timeStamp = obj.getString("timeStamp")
                    if (obj.has("package"))
                        req.packageValue = obj.getString("package") // 扩展字段
                    if (obj.has("packageValue"))
                        req.packageValue = obj.getString("packageValue") // 扩展字段
                    if (obj.has("sign"))
                        req.sign = obj.getString("sign")// 签名
                    // extData carries this fragment's hashCode, which eventPay compares to pick
                    // out its own result.
                    req.extData = hashCode().toString()
                    LogUtil.show("==req.extData:${req.extData}","WxPayEvent")

                    api.sendReq(req)
                }.start()
            }else{
                getMContext().showToast("需要安装微信应用")
            }
        }
    }

    /**
     * 支付成功
     */
    internal fun paySuccess(isShowToast: Boolean= true) {
        if (isShowToast){
            getMContext().showToast("支付成功")
        }
        EventBusUtil.post(PaySuccessEvent())
    }

    /**
     * 当启动此界面的是微信支付时 在此接受支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        if (!isInitRoot()){
            return
        }
        LogUtil.show("==eventBus.extData:${eventBus.extData}","WxPayEvent")
        if (eventBus.extData == hashCode().toString() && eventBus.type == 1) {
            if (eventBus.errCode == 0){
                paySuccess()
            } else if (eventBus.errCode == -2) {
                getMContext().showToast("取消支付")
            } else {
                getMContext().showToast("支付失败")
            }
        }
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED, so the download starts at once when storage access
     * is already granted. Otherwise permission is requested, and both denial paths show the same
     * settings dialog.
     */
    internal fun requestTongguoTougao(info: DataInfoBean) {
        if (ActivityCompat.checkSelfPermission(getMContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            requestDownloadTougao(info)
        } else {
            StringUtil.requestPermissions(getMContext(), object : BasePermission {
                override fun grantPermission(permissionsName: String) {
                    requestDownloadTougao(info)
                }

                override fun deniedAskPermission(permissionsName: String) {
                    PermissionUtil.showPermissionDialog(getMContext(), "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }

                override fun deniedNoAskPermission(permissionsName: String) {
                    PermissionUtil.showPermissionDialog(getMContext(), "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE")
        }
    }

    /**
     * Downloads the entry's informationInfo.url; TougaoDownloadListener receives both the fragment
     * and the entry.
     */
    private fun requestDownloadTougao(info: DataInfoBean) {
        DownloadUtil.downloadVod(getMContext(), info.informationInfo.url, true, TougaoDownloadListener(this@ChuliTougaoVideoFragment, info))
    }

    /**
     * Sets up a horizontal strip of 100dp by 100dp photos with 8dp spacing. Nested scrolling is
     * off and padding is cleared, and changes rebind without a crossfade.
     */
    internal fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<String>
    ): BaseRecyclerAdapter<String> {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0,0,0,0)
        val itemPhotoWidth = AppUtil.dp2px(100f)
        val itemPhotoHeight = AppUtil.dp2px(100f)
        val itemSpace = AppUtil.dp2px(8f)
        val mAdapter = MainPhotoRecyclerAdapter(
            this,
            list, itemPhotoWidth,itemPhotoHeight,itemSpace, R.layout.common_item_photo_list,
            list
        )
        val mLayoutManager = LinearLayoutManager(getMContext())
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun requestVodList(){}

    private fun updateCacheList(){}

    companion object {
        /**
         * marginTop is added only for entryType 1, at 180dp; categoryId defaults to 0 and
         * isFromActivity to false.
         */
        fun newInstance(entryType: Int, isFromActivity: Boolean = false, categoryId: Int = 0): ChuliTougaoVideoFragment {
            val fragment = ChuliTougaoVideoFragment()
            val bundle = Bundle()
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
}
