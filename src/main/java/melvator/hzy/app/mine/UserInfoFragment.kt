/*
 * Shows one user's profile in one of two layouts, chosen by the entry type given to newInstance,
 * and runs the countdowns for a pending solicitation, invitation or gift. onCreate reads objectId
 * and entryType, and initView wires the views, the timers and both video lists. initData, retry,
 * pull-to-refresh and EventBus events call requestData, whose request goes to UserInfoObserver;
 * initViewData binds a loaded PersonInfoBean. initViewData stores userInfo, giftInfo,
 * joinInvitationInfo and joinSolicitation, derives isHasDaichuli from the pending item that still
 * has time, and rebinds the sections in place on every reload. Three TimerUtil countdowns with a
 * 1000 ms period stop in onDestroy.
 */
package melvator.hzy.app.mine

import android.graphics.Bitmap
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ImageView
import android.app.Activity
import android.annotation.SuppressLint

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.amap.api.maps.model.LatLng

import hyz.app.gaodemaplibrary.MapNaviUtils

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.setBanlance
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getShowedHongniangGuideTip
import hzy.app.networklibrary.util.getShowedDanshenGuideTip
import hzy.app.networklibrary.util.setShowedHongniangGuideTip
import hzy.app.networklibrary.util.setShowedDanshenGuideTip
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.bean.VideoAccountJson
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toSumTimeRangeHour
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toYaoyueTime
import hzy.app.networklibrary.util.getRuqunTipHint
import hzy.app.networklibrary.util.getIsHasTuijianren
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getSingeInfoStatus
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.ImageBean
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.startPreviewImageActivity

import java.util.ArrayList
import java.text.DecimalFormat

import kotlin.jvm.internal.Ref

import kotlin.math.max

import kotlinx.android.synthetic.main.mine_fragment_user_info.view.*

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.websocket.WebSocketEvent
import melvator.hzy.app.main.ChuliTougaoActivity
import melvator.hzy.app.main.MainTabFragment
import melvator.hzy.app.message.MessageListFragment
import melvator.hzy.app.qrcode.zxing.QRCodeUtil
import melvator.hzy.app.common.XieyiActivity
import melvator.hzy.app.tougao.FabuTougaoActivity
import melvator.hzy.app.util.isNoLoginToLogin
import melvator.hzy.app.common.HorizontalScrollBarDecoration
import melvator.hzy.app.video.VideoPlayFragmentActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Every EventBus subscriber here uses ThreadMode.MAIN, so the handlers touch views directly. Page
 * state lives in fields shared across requestData, initViewData, the timers and the click flows,
 * rather than being passed between calls.
 */
class UserInfoFragment : BaseFragment() {

    /**
     * One of the ENTRY_TYPE_ constants, tested only through the isFrom... predicates. It stays 0
     * (ENTRY_TYPE_FROM_USER_INFO) when no arguments are given. RefreshUserInfoEvent can replace it
     * after creation, so evaluate the predicates when they are needed instead of caching their
     * answers.
     */
    private var entryType = 0

    /**
     * The values are not in declaration order: 1 and 10 are the two LIWU_CHULI entries, and 11
     * comes after 10. initViewData also opens UserInfoActivity with the bare numbers 4, 5, 6 and
     * 11, so renumbering a constant silently changes what those calls mean.
     */
    companion object {
        /*入口类型**********************************************************************************/
        //用户详情
        const val ENTRY_TYPE_FROM_USER_INFO = 0
        //主页_用户详情
        const val ENTRY_TYPE_FROM_MAIN_USER_INFO = 2
        //主页_和娘使者详情
        const val ENTRY_TYPE_FROM_MAIN_HONGNIANG = 3
        //和娘使者页
        const val ENTRY_TYPE_FROM_HONGNIANG = 4
        //用户详情_点击
        const val ENTRY_TYPE_FROM_USER_INFO_FROM_CLICK = 5
        //和娘使者页_点击
        const val ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK = 6
        //和娘使者页_推荐
        const val ENTRY_TYPE_FROM_HONGNIANG_FROM_TUIJIAN = 7
        //用户详情_处理投稿
        const val ENTRY_TYPE_FROM_USER_INFO_CHULI_TOUGAO = 8
        //用户详情_名片夹
        const val ENTRY_TYPE_FROM_USER_INFO_MINGPIANJIA = 9
        //礼物处理
        const val ENTRY_TYPE_FROM_LIWU_CHULI = 1
        //和娘使者_点击_名片夹
        const val ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK_MINGPIANJIA = 11
        //礼物处理_邀约
        const val ENTRY_TYPE_FROM_LIWU_CHULI_YAOYUE = 10


        /**
         * Both values travel in the arguments Bundle under the keys objectId and entryType, which
         * onCreate reads back, so the key strings must match on both sides. Passing objectId 0
         * makes requestData skip the network request altogether.
         */
        fun newInstance(objectId: Int, entryType: Int): UserInfoFragment {
            val fragment = UserInfoFragment()
            val b = Bundle().apply {
                putInt("objectId", objectId)
                putInt("entryType", entryType)
            }
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * Id of the profile being shown. Comparing it with getUserId(mContext) is how initViewData
     * tells the viewer's own profile from someone else's. A RefreshUserInfoEvent can overwrite it
     * on main-page instances.
     */
    internal var objectId = 0
    /**
     * The last PersonInfoBean handed to initViewData, and null before the first load.
     * setUserVisibleHint checks it before showing the private-user dialog, and the video click
     * copies it into every item it sends to the player.
     */
    internal var userInfo: PersonInfoBean? = null
    internal var giftInfo: DataInfoBean? = null

    internal var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * Adapter for mListHn, the three-column grid in the isFromHongNiang() layout. mAdapter serves
     * mList in the horizontal list of the other layout.
     */
    private var mAdapterHn: BaseRecyclerAdapter<DataInfoBean>? = null

    /*功能**************************************************************************************/

    private fun isFromMingpianjia(): Boolean {
        // True for entry types 9 and 11. Throughout initViewData this lifts the private-profile
        // gate and skips the blocked-profile branch. It also hides the invitation block and stops
        // userInfo from being passed to the banner.
        return entryType == ENTRY_TYPE_FROM_USER_INFO_MINGPIANJIA || entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK_MINGPIANJIA
    }

    private fun isFromChuliTougao(): Boolean {
        return entryType == ENTRY_TYPE_FROM_USER_INFO_CHULI_TOUGAO
    }

    private fun isFromLiwuChuli(): Boolean {
        return entryType == ENTRY_TYPE_FROM_LIWU_CHULI
    }

    private fun isFromLiwuChuliYaoyue(): Boolean {
        return ENTRY_TYPE_FROM_LIWU_CHULI_YAOYUE == entryType
    }

    /**
     * True for the main-page entries 2 and 3. Only these instances accept RefreshUserInfoEvent,
     * and only they switch to immersion mode when they become visible.
     */
    private fun isFromMain(): Boolean {
        return entryType == ENTRY_TYPE_FROM_MAIN_USER_INFO || entryType == ENTRY_TYPE_FROM_MAIN_HONGNIANG
    }

    /**
     * Chooses the layout built on matchmakerInfo (user_content_layout_hn plus the grid) over the
     * singleInfo layout. Entry types 3, 4, 6, 7 and 11 match.
     */
    internal fun isFromHongNiang(): Boolean {
        return entryType == ENTRY_TYPE_FROM_HONGNIANG || entryType == ENTRY_TYPE_FROM_MAIN_HONGNIANG
                || entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK || entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_TUIJIAN ||
                entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK_MINGPIANJIA
    }

    private fun isFromHongniangTuijian(): Boolean {
        return entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_TUIJIAN
    }

    /**
     * The danshen_text and hongniang_text buttons open UserInfoActivity with 5, 6 or 11. On a page
     * opened with one of those types, the same buttons finish the activity instead of stacking yet
     * another profile.
     */
    private fun isFromLastActClick(): Boolean {
        return entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK || entryType == ENTRY_TYPE_FROM_USER_INFO_FROM_CLICK
                || entryType == ENTRY_TYPE_FROM_HONGNIANG_FROM_CLICK_MINGPIANJIA
    }

    /**
     * The arguments are read before super.onCreate, so any base-class work in onCreate already
     * sees the real entryType and objectId. Without arguments both stay 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.apply {
            entryType = getInt("entryType")
            objectId = getInt("objectId")
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Gives root_layout from mine_fragment_user_info to the base class as its empty layout.
     * findViewById returns null if that id is missing from the layout.
     */
    override fun getEmptyLayout(): View? {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    /**
     * Root setup runs here only when the page is already visible. Otherwise setUserVisibleHint
     * runs it the first time the page is shown, which defers the work for pages created while
     * hidden.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //首次初始化方法
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /*倒计时***********************************************************************************/
    private var timerUtilCountTimeLiwu: TimerUtil? = null
    /**
     * Holds the fenyong_jiacheng_shijian_text countdown. It is started from initViewData on
     * matchmaker pages, and after an accepted invitation whose response carries a positive
     * timeDuration.
     */
    private var timerUtilCountTimefenyong: TimerUtil? = null
    private val requestCountTimeDelayDurationLiwu = 1000L//默认延时
    private val requestCountTimeDurationLiwu = 1000L//默认间隔时间
    /**
     * Seconds left on whichever pending item initViewData selected (solicitation, invitation or
     * gift). One counter and one timer serve all three, so selecting another item overwrites the
     * value and restarts timerUtilCountTimeLiwu. The accept and reject callbacks pass the value
     * left at cancellation to showIoDialog.
     */
    private var totalTimeDurationLiwu = 0L
    /**
     * 24 hours in seconds. It is multiplied by 1000 as an Int (86400 * 1000 = 86,400,000 ms, well
     * inside Int range) and added to createTime for gifts, and to updateTime for finished
     * solicitations.
     */
    internal val timeTotalLiwu = 24 * 60 * 60//总时长
    private val requestCountTimeDelayDurationfenyong = 1000L//默认延时
    private val requestCountTimeDurationfenyong = 1000L//默认间隔时间
    /**
     * Seconds left on the fenyong countdown. It is set from matchmakerInfo.commissionPlusTime in
     * initViewData, or from the timeDuration of an accepted invitation in requestChuliYaoyueLiwu.
     */
    private var totalTimeDurationfenyong = 0L
    /**
     * Third timer, used by the solicitation countdown of matchmaker pages and the invitation
     * countdown of single pages in initViewData. Its listener, TimerCountTimeListener, receives
     * this fragment.
     */
    private var timerUtilCountTime: TimerUtil? = null
    private val requestCountTimeDelayDuration = 1000L//默认延时
    private val requestCountTimeDuration = 1000L//默认间隔时间
    /**
     * Equals widthBanner because the banner is square (see initView). showGuideTipLayout also uses
     * it to place the guide tip 36 dp above the banner's bottom edge.
     */
    internal var heightBanner = 0
    internal var topHeight = 0
    internal var isDefaultTop = true
    /**
     * Makes onResume skip the banner restart on the first resume. Later resumes restart the banner
     * after onPause has cancelled it.
     */
    private var isFirstResume = true

    private var widthBanner = 0
    private var width = 0

    /**
     * Makes the wxCode dialog open by itself at most once per fragment instance on entry 7, even
     * though initViewData runs again on every reload.
     */
    private var isOpenWxCodeDialog = false
    /*微信邀请码Dialog***************************************************************************/
    private var url = ""
    private var bitmapQR: Bitmap? = null
    private var joinSolicitation: DataInfoBean? = null
    /**
     * Which pending item is active: 0 none, 1 joinSolicitation, 2 joinInvitationInfo, 3 giftInfo.
     * Any non-zero value lifts the private-profile gate, so a viewer with something waiting sees
     * the full profile whatever their balance.
     */
    private var isHasDaichuli: Int = 0
    /**
     * Copied from userInfo.heShieldMe. A non-zero value hides the invitation block. On loads with
     * isShowPingbiTipStr true it can also replace the page with an error.
     */
    private var isBeipingbi = 0

    /*列表数据**********************************************************************************/
    //轮播
    private val mListBanner = ArrayList<KindInfoBean>()

    /**
     * The backing lists are handed to their adapters by reference. They are cleared and refilled
     * in place and followed by notifyDataSetChanged, never replaced with new lists.
     */
    internal val mList = ArrayList<DataInfoBean>()

    private val mListHn = ArrayList<DataInfoBean>()

    /**
     * Pending invitation, taken from userInfo.joinInvitationInfo. joinInvitation dereferences it
     * with !!, so its buttons are wired only inside chuliYaoyueData, after initViewData has set
     * it.
     */
    internal var joinInvitationInfo: DataInfoBean? = null


    /*展示或关闭时**********************************************************/
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Runs on each visibility change once the views exist. The first showing runs
        // initRootLayout; later showings restart the banner, and hiding cancels it. The
        // private-user dialog can reappear on every showing while its gate still holds.
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                //首次初始化方法
                initRootLayout()
            } else {
                if (!isInitRoot()) {
                    return
                }
                mView.findViewById<LayoutBanner>(R.id.layout_banner).postRunnable()
            }
            if (isFromMain()) {
                AppUtil.setFullScreenImmersion(mContext.immersionBar(), mContext, true, true, R.color.white, false)
            }
            // Private-profile gate, repeated throughout this class: data loaded, nothing pending,
            // not a Mingpianjia entry, someone else's profile, isPrivate non-zero and a stored
            // balance under 200. A balance of 150 shows the dialog, 200 does not. Confirming opens
            // GoumaiJinbiActivity.
            if (userInfo != null && isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && userInfo?.isPrivate != 0 && getBanlance(mContext) < 200) {
                val tipDialog = AppTipDialogFragment.newInstance("对方为隐私用户，仅对预留200金币及以上高诚意用户展示个人资料", "",
                        R.color.gray_3, true, true, "去充值", "取消", R.color.white, R.color.gray_6,
                        R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true, 0, 17)
                tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        GoumaiJinbiActivity.newInstance(mContext)
                    }
                }
                tipDialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        } else {
            if (!isInitRoot()) {
                return
            }
            mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
        }
    }


    /**
     * HideGuideTipEvent is posted by the guide tip's confirm button, so every registered profile
     * page hides its overlay at once, not only the page that was tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: HideGuideTipEvent) {
        if (!isInitRoot()) {
            return
        }
        hideGuideTipLayout()
    }

    private fun hideGuideTipLayout() {
        mView.findViewById<View>(R.id.guide_tip_view).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.guide_tip_layout).visibility = View.GONE
    }

    /**
     * Marker event with no fields; subscribers act on its type alone.
     */
    class HideGuideTipEvent

    /**
     * On main-page instances, userId replaces objectId and entryType replaces entryType; see the
     * RefreshUserInfoEvent subscriber.
     */
    class RefreshUserInfoEvent {
        var userId: Int = 0
        var entryType: Int = 0
    }

    /**
     * Runs once per view. It hides the guide overlay, creates the three timers without starting
     * them, offsets both spacers by the status-bar height, sizes the square banner and builds both
     * adapters. The timers must exist before initViewData starts them, because the start methods
     * call through ?. and would otherwise do nothing.
     */
    override fun initView(mView: View) {

        // Giving the overlay a click listener makes it take taps instead of letting them reach the
        // views beneath it.
        mView.findViewById<View>(R.id.guide_tip_view).setOnClickListener(InitViewNoOpClickListener)
        hideGuideTipLayout()
        initTimerCountTimeLiwu()
        initTimerCountTimefenyong()
        initTimerCountTime()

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

        // Posted so that HeaderHeightRunnable runs after the current pass, once
        // header_parent_layout has been laid out.
        mView.findViewById<LinearLayout>(R.id.header_parent_layout).post(HeaderHeightRunnable(mView, this))

        mView.findViewById<NestedScrollView>(R.id.nest_scroll_view).setOnScrollChangeListener(
            HeaderScrollListener(mView, this)
        )

        // Pull-to-refresh reloads with isShowPingbiTipStr true; load-more only gets
        // InitViewNoOpLoadmoreListener.
        ViewUtil.initSrlNestScroll(mView.findViewById(R.id.srl), mView.findViewById(R.id.nest_scroll_view), true, false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(InitViewNoOpLoadmoreListener)

        // banner 宽高比 1:1
        widthBanner = AppUtil.displayW
        heightBanner = (widthBanner / 1f).toInt()
        viewSetLayoutParamsWh(mView.findViewById<LayoutBanner>(R.id.layout_banner), widthBanner, heightBanner)
        // The spacer gets width -1 (MATCH_PARENT) and the banner's height, so the content below
        // starts under the banner.
        viewSetLayoutParamsWh(mView.findViewById(R.id.view_temp_layout_banner), -1, heightBanner)

        mAdapter =
            initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view_vod), mList)
        mAdapterHn =
            initMainHongnRecyclerAdapter(mView.findViewById(R.id.recycler_view_vod_hn), mListHn)

    }

    class RefreshActionBotLayoutEvent

    /**
     * These event-driven reloads call requestData() with its default false. initViewData needs
     * true before it will show the full-page blocked error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateInfoFragment.RefreshDanshenInfoEvent) {
        if (!isInitRoot()) return
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishSuccessEvent) {
        if (!isInitRoot()) return
        // Only entryType 1 or 2 reloads the page. notifyFragmentChatView posts 1 after an accept,
        // so this page also reloads itself through this handler.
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
            // Socket pushes with data.type 0, 1 or 2 reload the profile. Other types, and messages
            // whose bean or data is null, are ignored.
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

    /**
     * Posted by notifyFragmentHomeView after a gift or invitation is handled, so each registered
     * profile page reloads its action bar state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshActionBotLayoutEvent) {
        if (!isInitRoot()) return
        requestData()
    }

    /**
     * The first load and retry both show the loading state and pass true, the value that
     * initViewData's blocked-profile branch requires.
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    /**
     * Pairs with onPause. The banner restarts on every resume except the first, and isFirstResume
     * is cleared after the check.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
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
     * Stops the three countdowns and the banner. The isInitRoot guard keeps findViewById away from
     * a root that was never set up.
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
     * With objectId 0 no request is made, and nextInfoCommon is called directly with the refresh
     * layout. Otherwise the user info for objectId is requested and the flag travels with
     * UserInfoObserver. Only initData, retry, resetData and pull-to-refresh pass true.
     */
    private fun requestData(isShowPingbiTipStr: Boolean = false) {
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
            ), mContext, this, UserInfoObserver(this, isShowPingbiTipStr, mContext)
        )
    }

    /**
     * Sends the same userInfo request as requestData, but its observer receives the server message
     * from a pin or unpin in requestVodZhiding instead of the flag.
     */
    private fun requestRefreshVodList(message: String?) {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(
                objectId
            ), mContext, this, RefreshVodListObserver(this, message, mContext)
        )
    }

    /**
     * Lets a main-page instance switch to another user in place. isFromMain is checked before
     * entryType is replaced, so the new entryType can take the page out of main mode for later
     * events. A root that was never built gets initRootLayout; otherwise resetData reloads with
     * the loading state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshUserInfoEvent) {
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

    /**
     * Shows the one-time guide overlay while its flag is unset. Matchmaker pages use the Hongniang
     * flag and a 116 dp arrow offset; other pages use the Danshen flag and 170 dp. The tip sits
     * heightBanner minus 36 dp from the top. Confirming sets the flag and broadcasts
     * HideGuideTipEvent.
     */
    private fun showGuideTipLayout() {
        if (isFromHongNiang()) {
            if (!getShowedHongniangGuideTip(mContext)) {
                mView.findViewById<View>(R.id.guide_tip_view).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.guide_tip_layout).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.danshen_tip_text_guide).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.hongniang_tip_text_guide).visibility = View.INVISIBLE
                viewSetLayoutParamsMarginFrame( mView.findViewById<LinearLayout>(R.id.guide_tip_layout),0,heightBanner-AppUtil.dp2px(36f),0,0)
                viewSetLayoutParamsMarginLinear( mView.findViewById<ImageView>(R.id.guide_arrom_img),AppUtil.dp2px(116f),0,0,0)
                mView.findViewById<TextViewApp>(R.id.content_text_guide).text = "点击这里查看单身资料"
                mView.findViewById<TextViewApp>(R.id.confirm_text_guide).text = "知道了"
                mView.findViewById<TextViewApp>(R.id.confirm_text_guide).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View) {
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
     * Each tick subtracts one second and rebuilds the label. The prefix is recomputed from
     * wall-clock time, not from the counter. Entries 10 and 1 prefer the 送我礼物 prefix and fall back
     * to 收到投稿; other entries do the reverse; nothing pending gives an empty prefix.
     */
    private fun initTimerCountTimeLiwu() {
        timerUtilCountTimeLiwu = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                totalTimeDurationLiwu--
                var descStr:String = ""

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
                // At zero or below the timed-out text replaces the time, both action layouts hide
                // and the timer cancels itself. A counter of 2 shows 1 second on the next tick and
                // times out on the tick after that.
                if (totalTimeDurationLiwu <= 0) {
                    mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text = descStr +"  已超时"
                    mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.GONE
                    mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.GONE
                    cancelTimerCountTimeLiwu()
                } else {
                    // Math.max keeps a negative counter away from the formatter. Seconds are
                    // multiplied by 1000 here, as they are wherever formatTimeMsToHmsEn is called
                    // in this class.
                    mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text = descStr +"  " + FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, totalTimeDurationLiwu) * 1000)
                    mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.VISIBLE
                    mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Cancelling first means startTimer always begins from the cancelled state, which matters
     * because initViewData can reach this on every reload. The cast requires mContext to be an
     * Activity.
     */
    private fun startTimerCountTimeLiwu() {
        cancelTimerCountTimeLiwu()
        timerUtilCountTimeLiwu?.startTimer(
            mContext as Activity,
            requestCountTimeDelayDurationLiwu,
            requestCountTimeDurationLiwu
        )
    }

    private fun cancelTimerCountTimeLiwu() {
        timerUtilCountTimeLiwu?.cancelTime()
    }

    /**
     * Counts totalTimeDurationfenyong down once per tick. At zero or below it cancels and pins the
     * text at 00:00:00, so a value that was already non-positive ends on the first tick.
     */
    private fun initTimerCountTimefenyong() {
        timerUtilCountTimefenyong = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                totalTimeDurationfenyong--

                if (totalTimeDurationfenyong <= 0) {
                    cancelTimerCountTimefenyong()
                    mView.findViewById<TextViewApp>(R.id.fenyong_jiacheng_shijian_text).text = "分佣加成剩余时间：00:00:00"
                } else {
                    mView.findViewById<TextViewApp>(R.id.fenyong_jiacheng_shijian_text).text =
                        "分佣加成剩余时间：${FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, totalTimeDurationfenyong) * 1000)}"
                }
            }
        })
    }

    private fun startTimerCountTimefenyong() {
        cancelTimerCountTimefenyong()
        timerUtilCountTimefenyong?.startTimer(
            mContext as Activity,
            requestCountTimeDelayDurationfenyong,
            requestCountTimeDurationfenyong
        )
    }

    private fun cancelTimerCountTimefenyong() {
        timerUtilCountTimefenyong?.cancelTime()
    }

    /**
     * Refills mList from singleInfo.informationList and updates the count label; three items give
     * 视频3. Under the private-profile gate the header and list hide. Otherwise the header shows,
     * and the list shows only when it has items.
     */
    internal fun initViewDataVodListDanshen(info : PersonInfoBean) {
        mList.clear()
        mList.addAll(info.singleInfo.informationList)
        mView.findViewById<TextViewApp>(R.id.shipin_shuliang_text).text = "视频${mList.size}"
        mAdapter?.notifyDataSetChanged()

        //非明片 - 需有余额或投稿
        if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId
            && info.isPrivate != 0 && mContext.getBanlance() < 200
        ) {
            mView.findViewById<LinearLayout>(R.id.shipin_shuliang_text_layout).visibility = View.GONE
            mView.findViewById<RecyclerView>(R.id.recycler_view_vod).visibility = View.GONE
        } else {
            mView.findViewById<LinearLayout>(R.id.shipin_shuliang_text_layout).visibility = View.VISIBLE
            mView.findViewById<RecyclerView>(R.id.recycler_view_vod).visibility =
                if (mList.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Sends the handling of a received invitation or gift by its id. Status 1 accepts and 2
     * rejects, as joinInvitation and chuliPresent pass them. isPingbi sends 1; otherwise the
     * parameter is null.
     */
    internal fun requestChuliYaoyueLiwu(liwulanId : Int, status : Int, isPingbi : Boolean = false) {
        mContext.showDialogLoading(true)
        val isPingbiStr = if (isPingbi) 1 else null
        val call = BaseRequestUtil.getHttpApi().chuliYaoyue(liwulanId, status, isPingbiStr)
        BaseRequestUtil.requestApiString(
            call,
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                // The reply text is stored in chuliResultMsg before chuliSuccess runs, because the
                // callbacks built in chuliYaoyueData and chuliLiwuData pass through showIoDialog,
                // which reads it. The callback is then cleared so it runs once.
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UserInfoFragment, null, 1)
                    chuliResultMsg = t.msg
                    chuliSuccess?.invoke()
                    chuliSuccess = null
                    // A reject refreshes the stored coin balance without a loading dialog. An
                    // accept may return a positive timeDuration, which shows action_fenyong_layout
                    // and starts the fenyong countdown from that many seconds.
                    if (status == 2) {
                        //拒绝请求
                        requestCoin(false)
                    } else {//接受邀约
                        val timeDuration = if (t.timeDuration != null) t.timeDuration.toString().toLong() else 0L
                        if (timeDuration > 0) {
                            mView.findViewById<LinearLayout>(R.id.action_fenyong_layout).visibility =
                                View.VISIBLE
                            totalTimeDurationfenyong = timeDuration
                            startTimerCountTimefenyong()
                        }
                    }
                }

                // On failure the stored callback is dropped, so a later request cannot run a
                // callback left over from this one.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoFragment, errorInfo, null, 1)
                    chuliSuccess = null
                }
            }
        )
    }

    /** What runs once the gift or invitation in hand was handled, and the server's reply to it. */
    private var chuliSuccess: (() -> Unit)? = null
    private var chuliResultMsg: String? = null

    /**
     * Accepts or rejects the invitation received (joinInvitationInfo), after the confirm dialog
     * when isConfirm; onSuccess runs once the server has taken it.
     */
    private fun joinInvitation(isAccept: Boolean, isConfirm: Boolean, onSuccess: () -> Unit) {
        // The callback is stored before either path, so requestChuliYaoyueLiwu can run it whether
        // the request is sent here or later. With isConfirm false the request goes out at once
        // with joinInvitationInfo's id.
        chuliSuccess = onSuccess
        if (isConfirm) (if (isAccept) YaoyueAcceptClickListener(this) else YaoyueRejectClickListener(this)).onClick(null)
        else requestChuliYaoyueLiwu(joinInvitationInfo!!.id.toInt(), if (isAccept) 1 else 2)
    }

    /** The same for the gift received (giftInfo). */
    private fun chuliPresent(isAccept: Boolean, isConfirm: Boolean, onSuccess: () -> Unit) {
        // Mirrors joinInvitation for giftInfo, which must be non-null when isConfirm is false.
        chuliSuccess = onSuccess
        if (isConfirm) (if (isAccept) AcceptGiftClickListener(this) else RejectGiftClickListener(this)).onClick(null)
        else requestChuliYaoyueLiwu(giftInfo!!.id.toInt(), if (isAccept) 1 else 2)
    }

    /** Home tab badges, gift lists and every profile's action bar reload after a handling. */
    private fun notifyFragmentHomeView() {
        EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
        EventBusUtil.post(RefreshListEvent())
        EventBusUtil.post(RefreshActionBotLayoutEvent())
    }

    /** After an accept the two may talk: the message list and the pages showing the date reload. */
    private fun notifyFragmentChatView() {
        EventBusUtil.post(MessageListFragment.RefreshMsgListEvent())
        EventBusUtil.post(PublishSuccessEvent().apply { entryType = 1 })
    }

    /** Tells the result: the server's reply, or that the countdown had already run out. */
    private fun showIoDialog(context: Context, remainingSeconds: Long) {
        // remainingSeconds is the counter value when the callback ran, after
        // cancelTimerCountTimeLiwu. 120 shows the server reply, or an empty message when
        // chuliResultMsg is null; 0 shows 已超时. The cast requires the context to be a BaseActivity.
        AppTipDialogFragment.newInstance(if (remainingSeconds > 0) chuliResultMsg ?: "" else "已超时", isHideCancel = true)
            .show((context as BaseActivity).supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /** Refreshes the coin balance kept for the coin gates (e.g. the private-profile one). */
    private fun requestCoin(isShowLoading: Boolean) {
        // Loads the viewer's own user info, not objectId's, and writes walletInfo.goldCoins
        // through setBanlance. Nothing on the page is redrawn, so the new balance only affects
        // gate checks made afterwards. Errors go to errorInfoCommon with a trailing false.
        if (isShowLoading) mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(getUserId(mContext)), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UserInfoFragment, null, 1)
                    t.data?.let { setBanlance(mContext, it.walletInfo.goldCoins) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoFragment, errorInfo, null, 1, false)
                }
            })
    }

    /**
     * The listener receives this fragment and serves the countdowns that initViewData starts
     * through startTimerCountTime.
     */
    private fun initTimerCountTime() {
        timerUtilCountTime = TimerUtil(TimerCountTimeListener(this))
    }

    private fun startTimerCountTime() {
        cancelTimerCountTime()
        timerUtilCountTime?.startTimer(
            mContext as Activity,
            requestCountTimeDelayDuration,
            requestCountTimeDuration
        )
    }

    internal fun cancelTimerCountTime() {
        timerUtilCountTime?.cancelTime()
    }

    /**
     * Sends the viewer's id and objectId. Success only asks the message list to refresh; this
     * method neither shows nor dismisses a loading dialog.
     */
    internal fun requestLahei() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().laheiPerson(getUserId(mContext), objectId),
            mContext,
            this,
            object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    EventBusUtil.post(MessageListFragment.RefreshMsgListEvent())
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoFragment, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * Builds the link from R.string.url_base_format_download with the viewer's id and a fixed "2",
     * then encodes it into a QR bitmap 120 dp wide on an io thread. The bitmap is set on
     * erweima_tip_img on the main thread. Failures are only printed.
     */
    private fun setBitmapQR() {
        width = AppUtil.dp2px(120f)
        Observable.create(Observable.OnSubscribe<Boolean> { subscriber: Subscriber<in Boolean> ->
            url = getString(
                R.string.url_base_format_download,
                getString(R.string.share_html_download),
                "",
                "",
                getUserId(mContext).toString(),
                "2"
            )

            bitmapQR = QRCodeUtil.createQRCodeBitmap(url, width)

            subscriber.onNext(true)
            subscriber.onCompleted()

        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<Boolean> {
                override fun call(t: Boolean?) {
                    mView.findViewById<ImageView>(R.id.erweima_tip_img)
                        .setImageBitmap(bitmapQR)
                }
            }, Action1<Throwable> { throwable: Throwable -> throwable.printStackTrace() })
    }

    /**
     * Seconds left on the solicitation item: 0 when there is none, negative once overdue. While
     * its wait runs and solicitationInfo.status is 0, the deadline is createTime plus waitTime
     * minutes; otherwise updateTime plus 24 h. Created 5 minutes ago with waitTime 30 gives 1500;
     * updated an hour ago gives 82800.
     */
    private fun isHasChuliTougaoData(): Long {
        joinSolicitation ?: return 0

        return if (joinSolicitation!!.id.toInt() != 0 && joinSolicitation!!.status == 0) {
            val time = (joinSolicitation!!.solicitationInfo.createTime + joinSolicitation!!.solicitationInfo.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
            if (time > 0 && (joinSolicitation!!.solicitationInfo.status == 0)) {
                time
            } else {
                (joinSolicitation!!.solicitationInfo.updateTime + timeTotalLiwu * 1000 - System.currentTimeMillis()) / 1000
            }
        } else {
            0
        }
    }

    /**
     * Renders the solicitation item into the shared action bar and returns true while time is
     * left. There is no reject option: jujue_text hides and tongyi_text opens ChuliTougaoActivity
     * for the item's id. An item that has timed out still writes its label and hides the bars
     * before returning false.
     */
    private fun chuliTougaoData(): Boolean {
        var isShowRedPoint = false

        if (joinSolicitation != null && joinSolicitation!!.id.toInt() != 0 && joinSolicitation!!.status == 0
        ) {
            totalTimeDurationLiwu = isHasChuliTougaoData()

            if (totalTimeDurationLiwu <= 0) {
                //已超时
                mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text = "收到投稿  已超时"
                mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.GONE
                cancelTimerCountTimeLiwu()
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.GONE
            } else {
                mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text =
                    "收到投稿  ${
                        FormatTimeUtil.formatTimeMsToHmsEn(
                            Math.max(
                                0L,
                                totalTimeDurationLiwu
                            ) * 1000
                        )
                    }"
                mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.VISIBLE
                startTimerCountTimeLiwu()
            }

            mView.findViewById<TextViewApp>(R.id.jujue_text).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.tongyi_text).text = "去处理"
            mView.findViewById<TextViewApp>(R.id.tongyi_text).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.tongyi_text).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }

                ChuliTougaoActivity.newInstance(mContext, joinSolicitation!!.id.toInt())
            }

            isShowRedPoint = totalTimeDurationLiwu > 0
        }

        return isShowRedPoint
    }

    /**
     * Seconds left on the received invitation: issueInvitation.createTime plus waitTime minutes,
     * minus now. It is 0 when nothing is pending and negative once overdue; waitTime 10, created 4
     * minutes ago, gives 360.
     */
    private fun isHasChuliYaoyueData(): Long {
        return if (joinInvitationInfo != null && joinInvitationInfo!!.id.toInt() != 0 && joinInvitationInfo!!.status == 0) {
            (joinInvitationInfo!!.issueInvitation.createTime + joinInvitationInfo!!.issueInvitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
        } else {
            0
        }
    }

    /**
     * 是否有待处理邀约（未超时）
     */
    private fun chuliYaoyueData(): Boolean {

        // The gift preview shows sellPrice × max(1, giftNum), so a giftNum of 0 or 1 both price
        // one unit: 10 × max(1, 0) = 10, and 10 × 3 = 30. The buttons go through joinInvitation
        // with the confirm step.
        if (joinInvitationInfo != null && joinInvitationInfo!!.id.toInt() != 0 && joinInvitationInfo!!.status == 0) {

            totalTimeDurationLiwu = isHasChuliYaoyueData()
            if (totalTimeDurationLiwu > 0) {
                val max = max(0L, totalTimeDurationLiwu)
                mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text =
                    "送我礼物  ${FormatTimeUtil.formatTimeMsToHmsEn(max * 1000)}"
                mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.VISIBLE
                startTimerCountTimeLiwu()

                mView.findViewById<LinearLayout>(R.id.liwu_info_layout_user).visibility = View.VISIBLE
                mView.findViewById<ImageView>(R.id.liwu_img_user)
                    .setImageURLRound(joinInvitationInfo!!.gift!!.url, AppUtil.dp2px(6f))
                mView.findViewById<TextViewApp>(R.id.liwu_name_user).text = joinInvitationInfo!!.gift!!.name
                mView.findViewById<TextViewApp>(R.id.gift_price_text_user).text = AppUtil.formatPrice(
                    joinInvitationInfo!!.gift!!.sellPrice * max(
                        1,
                        joinInvitationInfo!!.giftNum
                    )
                )

            } else {
                mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text = "送我礼物  已超时"
                mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.GONE
                cancelTimerCountTimeLiwu()
            }

            mView.findViewById<TextViewApp>(R.id.jujue_text).text = "拒绝"
            mView.findViewById<TextViewApp>(R.id.tongyi_text).text = "同意"

            mView.findViewById<TextViewApp>(R.id.jujue_text).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.tongyi_text).visibility = View.VISIBLE

            // After the server accepts a reject, the shared countdown stops, the home, list and
            // action-bar events go out, and the result dialog opens.
            mView.findViewById<TextViewApp>(R.id.jujue_text).setOnClickListener {
                joinInvitation(false, true) {
                    cancelTimerCountTimeLiwu()
                    notifyFragmentHomeView()
                    showIoDialog(requireContext(), totalTimeDurationLiwu)
                }
            }
            // An accept also hides the gift preview. The refresh events, including the chat-side
            // ones, and the dialog run inside ClickViewQiuniuUtil.clickIsOneTimeMax(1000).
            mView.findViewById<TextViewApp>(R.id.tongyi_text).setOnClickListener {
                joinInvitation(true, true) {
                    mView.findViewById<LinearLayout>(R.id.liwu_info_layout_user).visibility = View.GONE
                    cancelTimerCountTimeLiwu()
                    ClickViewQiuniuUtil.clickIsOneTimeMax(1000) {
                        notifyFragmentHomeView()
                        notifyFragmentChatView()
                        showIoDialog(requireContext(), totalTimeDurationLiwu)
                    }
                }
            }

            return totalTimeDurationLiwu > 0

        }
        return false
    }

    /**
     * 待处理礼物的剩余处理时间（秒），无待处理礼物时为0
     */
    private fun isHasChuliLiwuData(): Long {

        // A gift's window runs timeTotalLiwu from createTime and ignores waitTime; a gift created
        // 2 hours ago has 86400 - 7200 = 79200 s left.
        if (giftInfo != null && giftInfo!!.id.toInt() != 0 && giftInfo!!.status == 0) {

            return ((giftInfo!!.createTime + (timeTotalLiwu * 1000)) - System.currentTimeMillis()) / 1000
        }
        return 0
    }

    /**
     * 是否有待处理礼物（未超时）
     */
    private fun chuliLiwuData(): Boolean {

        // Same rendering and return rule as chuliYaoyueData, but for giftInfo, with the buttons
        // wired through chuliPresent.
        if (giftInfo != null && giftInfo!!.id.toInt() != 0 && giftInfo!!.status == 0) {

            totalTimeDurationLiwu = isHasChuliLiwuData()
            if (totalTimeDurationLiwu <= 0) {
                mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text = "送我礼物  已超时"
                mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.GONE
                cancelTimerCountTimeLiwu()
            } else {

                val max = max(0L, totalTimeDurationLiwu)
                mView.findViewById<TextViewApp>(R.id.daojishi_text_user).text =
                    "送我礼物  ${FormatTimeUtil.formatTimeMsToHmsEn(max * 1000)}"
                mView.findViewById<LinearLayout>(R.id.action_tip_text_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.VISIBLE
                startTimerCountTimeLiwu()

                mView.findViewById<LinearLayout>(R.id.liwu_info_layout_user).visibility = View.VISIBLE
                mView.findViewById<ImageView>(R.id.liwu_img_user)
                    .setImageURLRound(giftInfo!!.gift!!.url, AppUtil.dp2px(6f))
                mView.findViewById<TextViewApp>(R.id.liwu_name_user).text = giftInfo!!.gift!!.name
                mView.findViewById<TextViewApp>(R.id.gift_price_text_user).text =
                    AppUtil.formatPrice(giftInfo!!.gift!!.sellPrice * max(
                        1,
                        giftInfo!!.giftNum
                    ))

            }

            mView.findViewById<TextViewApp>(R.id.jujue_text).text = "拒绝"
            mView.findViewById<TextViewApp>(R.id.tongyi_text).text = "同意"

            mView.findViewById<TextViewApp>(R.id.jujue_text).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.tongyi_text).visibility = View.VISIBLE

            mView.findViewById<TextViewApp>(R.id.jujue_text).setOnClickListener {
                chuliPresent(false, true) {
                    cancelTimerCountTimeLiwu()
                    notifyFragmentHomeView()
                    showIoDialog(requireContext(), totalTimeDurationLiwu)
                }
            }
            mView.findViewById<TextViewApp>(R.id.tongyi_text).setOnClickListener {
                chuliPresent(true, true) {
                    mView.findViewById<LinearLayout>(R.id.liwu_info_layout_user).visibility = View.GONE
                    cancelTimerCountTimeLiwu()
                    ClickViewQiuniuUtil.clickIsOneTimeMax(1000) {
                        notifyFragmentHomeView()
                        notifyFragmentChatView()
                        showIoDialog(requireContext(), totalTimeDurationLiwu)
                    }
                }
            }

            return totalTimeDurationLiwu > 0

        }
        return false
    }

    /**
     * 初始化页面数据
     */
    @SuppressLint("SetTextI18n")
    fun initViewData(info: PersonInfoBean, isShowPingbiTipStr: Boolean) {

        // QR generation is skipped on matchmaker pages, which also hide fenxiang_img further down.
        if (!isFromHongNiang()) {
            setBitmapQR() //生成二维码
        }

        mView.qiugengxin_text.visibility = if (objectId != 0 && (objectId == 0 || getUserId(mContext) != objectId)) View.VISIBLE else View.GONE //是否显示求更新
        mView.qiugengxin_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                requestQiugengxin()
            }

        })
        // Both ID labels are bound here. Later, the layout branch decides whether id_text_mine_hn
        // is visible.
        mView.id_text_mine.text = getString(R.string.id_format_str, info.username)
        mView.id_text_mine.setOnClickListener(object : View.OnClickListener {
            @SuppressLint("SetTextI18n")
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.copy(mContext, info.username, "已复制用户ID")
            }

        })

        mView.id_text_mine_hn.text = getString(R.string.id_format_str, info.username)
        mView.id_text_mine_hn.setOnClickListener(object : View.OnClickListener {
            @SuppressLint("SetTextI18n")
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.copy(mContext, info.username, "已复制用户ID")
            }

        })
        // These fields must be set before the isHasChuli... checks below, which read the fields
        // rather than info.
        userInfo = info
        giftInfo = userInfo!!.giftInfo //礼物
        joinInvitationInfo = userInfo!!.joinInvitationInfo //参与邀约
        joinSolicitation = userInfo!!.investment //参与征稿
        isBeipingbi = userInfo!!.heShieldMe //是否被对方屏蔽

        // The gift preview starts hidden. chuliYaoyueData or chuliLiwuData shows it again when
        // their item still has time.
        mView.liwu_info_layout_user.visibility = View.GONE
        // Blocked branch, for loads with the flag true where the owner blocked the viewer. The
        // page stays only while something is pending, checked in the order solicitation,
        // invitation, gift. With nothing pending the error state replaces the page and the method
        // returns before any section below is bound.
        if (!isFromMingpianjia() && isShowPingbiTipStr && isBeipingbi != 0) {
            if (isHasChuliTougaoData() > 0L) {
                isHasDaichuli = 1
            } else if (isHasChuliYaoyueData() > 0L) {
                isHasDaichuli = 2
            } else if (isHasChuliLiwuData() > 0L) {
                isHasDaichuli = 3
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0
                cancelTimerCountTimeLiwu() //关闭倒计时
                mView.action_bot_layout.visibility = View.GONE
                showEmptyLoading() //全局错误
                BaseRequestUtil.errorInfoCommon(
                    mContext,
                    this@UserInfoFragment,
                    "对方为隐私用户",
                    mView.srl
                )
                mView.ruqun_text.visibility = View.GONE //入群提示
                mView.bianji_text.visibility = View.GONE //编辑按钮
                return//当前投稿、礼物、邀约都没有了，且对方不想让你知道资料
            }
        }
        showGuideTipLayout()//显示引导提示
        // The winning pending item depends on the entry. Entry 10 tries invitation, gift,
        // solicitation; entry 1 tries gift, invitation, solicitation; others try solicitation,
        // invitation, gift. The first with time left sets isHasDaichuli and its countdown.
        // Candidates tried earlier that had data but had run out have already written their
        // timed-out label.
        if (isFromLiwuChuliYaoyue()) {
            if (chuliYaoyueData()) {
                isHasDaichuli = 2//邀约
            } else if (chuliLiwuData()) {
                isHasDaichuli = 3//礼物
            } else if (chuliTougaoData()) {
                isHasDaichuli = 1//投稿
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0
                cancelTimerCountTimeLiwu() //关闭倒计时
                mView.action_bot_layout.visibility = View.GONE
            }
        } else if (isFromLiwuChuli()) {
            if (chuliLiwuData()) {
                isHasDaichuli = 3//礼物
            } else if (chuliYaoyueData()) {
                isHasDaichuli = 2//邀约
            } else if (chuliTougaoData()) {
                isHasDaichuli = 1//投稿
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0
                cancelTimerCountTimeLiwu() //关闭倒计时
                mView.action_bot_layout.visibility = View.GONE
            }
        } else {
            if (chuliTougaoData()) {
                isHasDaichuli = 1//投稿
            } else if (chuliYaoyueData()) {
                isHasDaichuli = 2//邀约
            } else if (chuliLiwuData()) {
                isHasDaichuli = 3//礼物
            } else {
                isHasDaichuli = 0
                totalTimeDurationLiwu = 0
                cancelTimerCountTimeLiwu() //关闭倒计时
                mView.action_bot_layout.visibility = View.GONE
            }
        }

        // Same private-profile gate as in setUserVisibleHint, but it also requires isUserVisible,
        // so a visible page that reloads can show the dialog again.
        if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && isUserVisible() && info.isPrivate != 0 && getBanlance(
                mContext
            ) < 200
        ) {
            val dialog = AppTipDialogFragment.newInstance(
                "对方为隐私用户，仅对预留200金币及以上高诚意用户展示个人资料",
                "", R.color.gray_3, true,
                true, "去充值", "取消", R.color.white,
                R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient, true, 0, 17
            )
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    GoumaiJinbiActivity.newInstance(
                        mContext
                    )
                }
            }
            dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        mView.header_icon_img_mine.setOnClickListener(InitViewNoOpClickListener)
        mView.danshen_shenfen_text.setOnClickListener(InitViewNoOpClickListener)
        mView.hongniang_shenfen_text.setOnClickListener(InitViewNoOpClickListener)
        mView.shenfen_tip_layout.setOnClickListener(InitViewNoOpClickListener)
        mView.nicheng_tip_layout.setOnClickListener(InitViewNoOpClickListener)
        // Editing is offered only on the viewer's own profile. UpdateInfoActivity gets 1 on
        // matchmaker pages and 0 otherwise.
        mView.bianji_text.visibility = if (getUserId(mContext) == objectId) View.VISIBLE else View.GONE
        mView.bianji_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                if (isFromHongNiang()) {
                    UpdateInfoActivity.newInstance(
                        mContext,
                        1, 0
                    )
                } else {
                    UpdateInfoActivity.newInstance(
                        mContext,
                        0, 0
                    )
                }
            }

        })
        // joinGroup 0 and 1 have their own labels; any other value shows 移出群.
        mView.ruqun_text.text =
            if (info.joinGroup == 0) "未入群" else if (info.joinGroup == 1) "已入群" else "移出群"
        // The hint drawable appears only while getRuqunTipHint returns true.
        mView.ruqun_text.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (getRuqunTipHint(mContext)) R.drawable.hint_1 else 0,
            0
        )
        mView.ruqun_text.visibility = View.VISIBLE
        mView.ruqun_text.setOnClickListener(
            RuqunTipClickListener(
                mView as FrameLayout,
                this, info, isShowPingbiTipStr
            )
        )
        // The recommender block shows when recommendUserInfo.id is non-zero. Its avatar is the
        // first URL from getPhotoRealList, or the default image for an empty list. Tapping it
        // opens UserInfoActivity for recommendUserInfo.userId with 4, the value of
        // ENTRY_TYPE_FROM_HONGNIANG.
        mView.tuijianren_layout.visibility =
            if (info.recommendUserInfo.id != 0) View.VISIBLE else View.GONE //是否显示推荐人
        val photoList = AppUtil.getPhotoRealList(info.recommendUserInfo.headIcon)
        if (photoList.isNotEmpty()) {
            mView.header_icon_img_tuijianren.setImageURLRound(
                photoList[0],
                AppUtil.dp2px(6f)
            )
        } else {
            mView.header_icon_img_tuijianren.setImageURLRound(
                R.drawable.morentouxiang_update,
                AppUtil.dp2px(6f)
            )
        }
        mView.name_text_tuijianren.text = info.recommendUserInfo.nickName
        mView.id_text_tuijianren.text = getString(R.string.id_format_str, info.recommendUserInfo.username)
        mView.tuijianren_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                UserInfoActivity.newInstance(mContext, info.recommendUserInfo.userId, 4)
            }

        })
        //举报
        mView.jubao_img.visibility = if (getUserId(mContext) == objectId) View.GONE else View.VISIBLE
        // JubaoActivity gets type 1 on matchmaker pages and 0 otherwise. The button is hidden on
        // the viewer's own profile.
        mView.jubao_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                if (isFromHongNiang()) {
                    JubaoActivity.newInstance(mContext, objectId, 1)
                } else {
                    JubaoActivity.newInstance(mContext, objectId, 0)
                }
            }

        })

        //电话
        mView.phone_img.visibility = if (info.phone.isNullOrEmpty()) View.GONE else View.VISIBLE
        mView.phone_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // On a matchmaker page with isPhoneIsHide set, the tip becomes the fixed
                // no-binding text. Otherwise it is phoneTips, or empty when that is null; the
                // elvis applies only to the else branch.
                PhoneTipDialogFragment.newInstance(
                    isFromHongNiang(),
                    info.phone ?: "",
                    if (isFromHongNiang() && info.isPhoneIsHide) "没有绑定关系，无权查看" else info.phoneTips
                        ?: "", info.isPhoneIsHide
                )
                    .show(
                        mContext.supportFragmentManager,
                        PhoneTipDialogFragment::class.java.name
                    )
            }

        })

        //二维码
        mView.erweima_img.visibility =
            if (info.wxCode.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Opens the wxCode dialog by itself once for entry 7 when a code exists;
        // isOpenWxCodeDialog blocks repeats on reloads. The name argument is
        // matchmakerInfo.nickName on matchmaker pages and empty otherwise.
        if (!isOpenWxCodeDialog && isFromHongniangTuijian() && !info.wxCode.isNullOrEmpty()) {
            isOpenWxCodeDialog = true
            QRcodeTipDialogFragment.newInstance(
                isFromHongNiang(),
                info.wxCode ?: "",
                if (isFromHongNiang() && info.isWxCodeDim) "没有绑定关系，无权查看" else info.wxCodeTips
                    ?: "", info.isWxCodeDim, if (isFromHongNiang())
                    info.matchmakerInfo.nickName ?: ""
                else
                    ""
            )
                .show(
                    mContext.supportFragmentManager,
                    QRcodeTipDialogFragment::class.java.name
                )
        }

        mView.erweima_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                QRcodeTipDialogFragment.newInstance(
                    isFromHongNiang(),
                    info.wxCode ?: "",
                    if (isFromHongNiang() && info.isWxCodeDim) "没有绑定关系，无权查看" else info.wxCodeTips
                        ?: "", info.isWxCodeDim, if (isFromHongNiang())
                        info.matchmakerInfo.nickName ?: ""
                    else
                        ""
                )
                    .show(
                        mContext.supportFragmentManager,
                        QRcodeTipDialogFragment::class.java.name
                    )
            }

        })

        //分享
        mView.fenxiang_img.setOnClickListener(
            ShareQrCodeClickListener(
                mView as FrameLayout,
                this, info, isShowPingbiTipStr
            )
        )

        //联系方式
        mView.lianxita_img_hn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // The contact button prefers the wxCode dialog. Without a code it falls back to
                // the phone dialog, and with neither a tap does nothing.
                if (info.wxCode.isNullOrEmpty()) {
                    if (!info.phone.isNullOrEmpty()) {
                        PhoneTipDialogFragment.newInstance(
                            isFromHongNiang(),
                            info.phone ?: "",
                            if (isFromHongNiang() && info.isPhoneIsHide) "没有绑定关系，无权查看" else info.phoneTips
                                ?: "", info.isPhoneIsHide
                        )
                            .show(
                                mContext.supportFragmentManager,
                                PhoneTipDialogFragment::class.java.name
                            )
                    }

                } else {
                    QRcodeTipDialogFragment.newInstance(
                        isFromHongNiang(),
                        info.wxCode ?: "",
                        if (isFromHongNiang() && info.isWxCodeDim) "没有绑定关系，无权查看" else info.wxCodeTips
                            ?: "", info.isWxCodeDim, if (isFromHongNiang())
                            info.matchmakerInfo.nickName ?: ""
                        else
                            ""
                    )
                        .show(
                            mContext.supportFragmentManager,
                            QRcodeTipDialogFragment::class.java.name
                        )
                }
            }

        })

        //生成链接
        mView.lianjie_img_hn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                requestGetBindDuanshipinList()

            }

        })

        //是否是红娘
        if (isFromHongNiang()) {
            mView.lianxita_img_hn.visibility = View.VISIBLE

            mView.lianjie_img_hn.visibility =
                if (info.hasBind == 0) View.GONE else View.VISIBLE

            mView.fenxiang_img.visibility = View.GONE
        } else {
            mView.lianxita_img_hn.visibility = View.GONE

            mView.lianjie_img_hn.visibility = View.GONE

            mView.fenxiang_img.visibility =
                if (info.isPrivate == 0) View.VISIBLE else View.GONE
        }

        //照片列表
        val imgList: ArrayList<KindInfoBean> = ArrayList()
        // Banner photos come from matchmakerInfo.headIcon on matchmaker pages and from
        // singleInfo.headIcon otherwise, one KindInfoBean per URL returned by getPhotoRealList.
        val photoList2 =
            AppUtil.getPhotoRealList(if (isFromHongNiang()) info.matchmakerInfo.headIcon else info.singleInfo.headIcon)
        for (url in photoList2) {
            val kindInfo = KindInfoBean()
            kindInfo.url = url
            imgList.add(kindInfo)
        }

        //初始化banner数据
        initViewBannerData(imgList, info)

        // Under the private-profile gate the header avatar is loaded through setImageURLGs with
        // true instead of the plain rounded loader. With no photos the default avatar shows in
        // both cases.
        if (photoList2.isNotEmpty()) {
            if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                    mContext
                ) < 200
            ) {
                mView.header_icon_img_mine.setImageURLGs(
                    photoList2[0],
                    R.drawable.morentouxiang_update,
                    true,
                    AppUtil.dp2px(12f)
                )
            } else {
                mView.header_icon_img_mine.setImageURLRound(
                    photoList2[0],
                    AppUtil.dp2px(12f)
                )
            }
        } else {
            mView.header_icon_img_mine.setImageURLRound(
                R.drawable.morentouxiang_update,
                AppUtil.dp2px(12f)
            )
        }

        // Only the owner sees this tip, when the profile is private or singleInfo.status is 4.
        // Status 4 picks 已下架 over the private text.
        mView.yinsi_yonghu_tip_text.visibility = if (getUserId(mContext) == objectId && (info.isPrivate != 0 || info.singleInfo.status == 4)) View.VISIBLE else View.GONE
        mView.yinsi_yonghu_tip_text.text = if (info.singleInfo.status == 4) "已下架" else "隐私用户"
        //屏蔽
        mView.pingbi_tip_layout.visibility =
            if (getUserId(mContext) == objectId) View.GONE else View.VISIBLE
        // The selected state mirrors isShield. The listener receives the same info and flag that
        // this bind used.
        mView.pingbi_tip_layout.isSelected = info.isShield != 0
        mView.pingbi_tip_layout.setOnClickListener(
            ShieldClickListener(
                mView as FrameLayout,
                this, info, isShowPingbiTipStr
            )
        )
        // Online state for the matchmaker badge. The solicitation must exist, not be deleted, have
        // time left and have status 0. Created 10 minutes ago with waitTime 15, it has 300 s left
        // and counts as online; status 1 or a deleted one gives the plain label.
        var isLive = true//是否在线
        var timeStamp = 0L//在线状态倒计时
        var status = -1//红娘状态字段
        if (isFromHongNiang()) {
            isLive = if (info.solicitation.id.toInt() != 0 && info.solicitation.isDel == 0) {
                timeStamp =
                    (info.solicitation.createTime + info.solicitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                status = info.solicitation.status

                timeStamp > 0 && status == 0
            } else {
                false
            }
            mView.hongniang_tip_text.text = if (isLive) "红娘·在线" else "红娘"
            mView.hongniang_tip_text.visibility = View.VISIBLE
        } else {
            mView.hongniang_tip_text.visibility = View.GONE
        }

        //是否是红娘
        if (isFromHongNiang()) {

            mView.user_content_layout.visibility = View.GONE
            mView.user_content_layout_hn.visibility = View.VISIBLE
            mView.view_temp_hn_id.visibility = View.VISIBLE
            mView.id_text_mine_hn.visibility = View.VISIBLE

            // danshen_text is active only when singleInfo has an id and a head icon. It opens the
            // profile with 5 (ENTRY_TYPE_FROM_USER_INFO_FROM_CLICK), or finishes when this page
            // came from such a click. Otherwise it gets the dimmed background and a toast.
            if (info.singleInfo.id != 0 && !info.singleInfo.headIcon.isNullOrEmpty()) {
                mView.danshen_text.setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                mView.danshen_text.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        if (isFromLastActClick()) {
                            mContext.finish()
                        } else {
                            UserInfoActivity.newInstance(mContext, objectId, 5)
                        }
                    }

                })
            } else {
                mView.danshen_text.setBackgroundResource(R.drawable.corner_big_black_alpha60)
                mView.danshen_text.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        showToast(mContext, "对方未完善单身资料")
                    }

                })
            }
            mView.user_info_layout_bot.visibility = View.GONE
            mView.user_info_layout_bot_hongn.visibility = View.VISIBLE

            // The matchmaker block needs matchmakerInfo.id and a head icon. Without them, the else
            // branch hides the fields and resets the texts to bare labels.
            if (info.matchmakerInfo.id != 0 && !info.matchmakerInfo.headIcon.isNullOrEmpty()) {
                mView.shangci_denglu_time_text.visibility = View.VISIBLE
                mView.changzhudi_text_hn.visibility = View.VISIBLE
                mView.name_text_hn.visibility = View.VISIBLE
                mView.youxiaonicheng_tip_text.visibility = View.VISIBLE
                mView.dianzan_text_hn_layout.visibility = View.VISIBLE

                mView.shangci_denglu_time_text.text =
                    "上次登录:" + info.offlineTime.toSumTimeRangeHour()

                mView.changzhudi_text_hn.text =
                    getString(R.string.changzhudi_format_str, info.matchmakerInfo.permanentAddr ?: "")

                // The nickname is shown, with the copy icon and copy action, only when
                // getIsHasTuijianren is non-zero. Otherwise a fixed placeholder shows, the hint
                // icon appears, and taps go to InitViewNoOpClickListener.
                mView.name_text_hn.text = if (getIsHasTuijianren(mContext) != 0) {
                    info.matchmakerInfo.nickName
                } else {
                    "保密"
                }
                if (getIsHasTuijianren(mContext) != 0) {
                    mView.name_text_hn.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.data_user,
                        0,
                        R.drawable.copy_1,
                        0
                    )
                    mView.name_text_hn.setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            AppUtil.copy(
                                mContext,
                                info.matchmakerInfo.nickName,
                                "红娘昵称已复制"
                            )
                        }

                    })
                } else {
                    mView.name_text_hn.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.data_user,
                        0,
                        0,
                        0
                    )
                    mView.name_text_hn.setOnClickListener(InitViewNoOpClickListener)
                }
                mView.nicheng_baomi_hint_img.visibility =
                    if (getIsHasTuijianren(mContext) != 0) View.GONE else View.VISIBLE
                mView.nicheng_baomi_hint_img.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        AppTipDialogFragment.newInstance(
                            "首页点赞红包查看你的推荐红娘，进私域单身资源互助群+一对一脱单/推广指导，提交会员或红娘资料后不可复绑。",
                            "", R.color.gray_3, true,
                            true, "我知道了", "取消", R.color.white,
                            R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                            R.drawable.corner_big_gray_ec_gradient, true, 0, 17
                        )
                            .show(
                                mContext.supportFragmentManager,
                                AppTipDialogFragment::class.java.name
                            )
                    }

                })

                // isNickNameStatus picks the green label with hint_1 or the grey label with hint;
                // each opens its own explanation dialog.
                if (info.matchmakerInfo.isNickNameStatus) {
                    mView.youxiaonicheng_tip_text.setTextColor(
                        mView.resources.getColor(
                            R.color.green_0a807
                        )
                    )
                    mView.youxiaonicheng_tip_text.text = "有效昵称"
                    mView.youxiaonicheng_tip_text.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        R.drawable.hint_1, 0
                    )
                    mView.youxiaonicheng_tip_text.setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            AppTipDialogFragment.newInstance(
                                "上次登录间隔时间超过72小时，昵称失效，分佣加成失效，原绑定关系解除。",
                                "", R.color.gray_3, true,
                                true, "我知道了", "取消", R.color.white,
                                R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                                R.drawable.corner_big_gray_ec_gradient, true, 0, 17
                            )
                                .show(
                                    mContext.supportFragmentManager,
                                    AppTipDialogFragment::class.java.name
                                )
                        }
                    })
                } else {
                    mView.youxiaonicheng_tip_text.setTextColor(
                        mView.resources.getColor(
                            R.color.gray_9
                        )
                    )
                    mView.youxiaonicheng_tip_text.text = "失效昵称"
                    mView.youxiaonicheng_tip_text.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        R.drawable.hint, 0
                    )
                    mView.youxiaonicheng_tip_text.setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            AppTipDialogFragment.newInstance(
                                "上次登录时间超过3天，昵称失效，原绑定关系解除",
                                "", R.color.gray_3, true,
                                true, "我知道了", "取消", R.color.white,
                                R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                                R.drawable.corner_big_gray_ec_gradient, true, 0, 17
                            )
                                .show(
                                    mContext.supportFragmentManager,
                                    AppTipDialogFragment::class.java.name
                                )
                        }

                    })
                }

                // A praise count of zero or less shows the word label instead of a number. The
                // selected state mirrors isPraise.
                mView.dianzan_text_hn.text =
                    if (info.matchmakerInfo.praiseNum <= 0) "点赞" else info.matchmakerInfo.praiseNum.toString()
                mView.dianzan_text_hn.isSelected = info.matchmakerInfo.isPraise != 0
                mView.dianzan_text_hn_layout.setOnClickListener(
                    MatchmakerLikeClickListener(
                        this, info, isShowPingbiTipStr,
                        mView as FrameLayout
                    )
                )


                // A createTime of 0 leaves the label empty after the colon instead of formatting
                // time zero.
                mView.ruzhu_shijian_text.text =
                    "入驻时间：" + if (info.matchmakerInfo.createTime == 0L) {
                        ""
                    } else {
                        info.matchmakerInfo.createTime.toCustomFormat(
                            getSimpleDateFormat(
                                "yyyy年M月d日"
                            )
                        )
                    }

                // commissionPlusTime is treated as an absolute time in milliseconds, and the
                // difference is divided into seconds: 5,400,000 ms ahead gives 5400. The timer
                // starts even when the value is already zero or less, and its first tick then
                // cancels it and keeps 00:00:00.
                totalTimeDurationfenyong =
                    (info.matchmakerInfo.commissionPlusTime - System.currentTimeMillis()) / 1000

                if (totalTimeDurationfenyong <= 0) {
                    mView.fenyong_jiacheng_shijian_text.text = "分佣加成剩余时间：" + "00:00:00"
                } else {
                    mView.fenyong_jiacheng_shijian_text.text =
                        "分佣加成剩余时间：" + FormatTimeUtil.formatTimeMsToHmsEn(
                            Math.max(
                                0L,
                                totalTimeDurationfenyong
                            ) * 1000L
                        )
                }
                startTimerCountTimefenyong()

                // Both ratios are treated as fractions and multiplied by 100 before formatPrice;
                // 0.15 becomes 15 and then gets a % sign.
                mView.danqian_fencheng_bili_text.text =
                    "当前分成比例：" + AppUtil.formatPrice(info.matchmakerInfo.shareProportion * 100) + "%" + "  " + AppUtil.formatPrice(
                        info.matchmakerInfo.matchmakerIncome * 100
                    ) + "%"
                mView.tuijianrenshu_text.text =
                    "推荐人数：" + info.matchmakerInfo.recommendUserNum + "人"
                mView.leiji_tixian_text.text =
                    "累计可提现：" + AppUtil.formatPrice(info.walletInfo.withdrawableIntegral) + "元"
                mView.hongniang_jiyu_text.text = info.matchmakerInfo.sign

                mView.yixiazai_shipin_text.text = "已下载视频 " + info.matchmakerInfo.downloadList.size + " 个"

                mView.yizhifu_jifen_text.text =
                    "已支付：" + AppUtil.formatPrice(info.matchmakerInfo.pointsPais) + "积分"

                mListHn.clear()
                mListHn.addAll(info.matchmakerInfo.downloadList)
                mAdapterHn?.notifyDataSetChanged()
                // The private-profile gate hides the download header and grid. Otherwise the
                // header shows, and the grid shows only when it has items.
                if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                        mContext
                    ) < 200
                ) {
                    mView.yixiazai_tip_layout.visibility = View.GONE
                    mView.recycler_view_vod_hn.visibility = View.GONE
                } else {
                    mView.yixiazai_tip_layout.visibility = View.VISIBLE
                    mView.recycler_view_vod_hn.visibility =
                        if (mListHn.isEmpty()) View.GONE else View.VISIBLE
                }
            } else {
                mView.shangci_denglu_time_text.visibility = View.GONE
                mView.changzhudi_text_hn.visibility = View.INVISIBLE
                mView.name_text_hn.visibility = View.INVISIBLE
                mView.nicheng_baomi_hint_img.visibility = View.GONE
                mView.youxiaonicheng_tip_text.visibility = View.GONE
                mView.dianzan_text_hn_layout.visibility = View.INVISIBLE

                mView.ruzhu_shijian_text.text = "入驻时间："
                mView.fenyong_jiacheng_shijian_text.text = "分佣加成剩余时间："
                mView.danqian_fencheng_bili_text.text = "当前分成比例："
                mView.tuijianrenshu_text.text = "推荐人数："
                mView.leiji_tixian_text.text = "累计可提现："
                mView.yixiazai_shipin_text.text = "已下载视频 0 个"
                mView.yizhifu_jifen_text.text = "已支付：0积分"

                mListHn.clear()
                mAdapterHn?.notifyDataSetChanged()
                if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                        mContext
                    ) < 200
                ) {
                    mView.yixiazai_tip_layout.visibility = View.GONE
                    mView.recycler_view_vod_hn.visibility = View.GONE
                } else {
                    mView.yixiazai_tip_layout.visibility = View.VISIBLE
                    mView.recycler_view_vod_hn.visibility =
                        if (mListHn.isEmpty()) View.GONE else View.VISIBLE
                }
            }
            mView.bili_hint_img.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    XieyiActivity.newInstance(mContext, 2, "如何赚佣金")
                }

            })

            //征稿
            mView.wu_zhenggao_tip_text.text =
                if (getUserId(mContext) == objectId) "暂无征稿，去发布" else "暂无征稿"
            mView.wu_zhenggao_tip_text.setCompoundDrawablesWithIntrinsicBounds(
                if (getUserId(mContext) == objectId) R.drawable.invitation_publish else 0, 0,
                0, 0
            )
            mView.wu_zhenggao_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    // The empty-solicitation tap acts only on the viewer's own profile.
                    if (getUserId(mContext) != objectId) return
                    FabuTougaoActivity.newInstance(mContext)
                }

            })
            // A solicitation counts as present when its id is non-zero and isDel is 0.
            if (info.solicitation.id.toInt() != 0 && info.solicitation.isDel == 0) {
                mView.wu_zhenggao_layout.visibility = View.GONE
                mView.you_zhenggao_layout.visibility = View.VISIBLE
                if (getUserId(mContext) == objectId) {
                    mView.canyu_tougao_text.visibility = View.GONE
                } else {
                    mView.canyu_tougao_text.visibility = View.VISIBLE
                }
                mView.canyu_tougao_text.text = "我要投稿"
                mView.canyu_tougao_text.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        if (getUserId(mContext) == objectId) {
                            showToast(mContext, "不能参与自己的征稿")
                        } else {
                            // Submission is refused only in the last minute of a running
                            // solicitation, that is status 0 and 0 < timeStamp ≤ 60; 45 s left
                            // shows the toast. Expired, non-zero status or more than 60 s all go
                            // on to requestIsAllowTougao.
                            val timeStamp =
                                (info.solicitation.createTime + info.solicitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                            if (timeStamp <= 0 || info.solicitation.status != 0 || timeStamp > 60) {
                                requestIsAllowTougao(info.solicitation)
                            } else {
                                showToast(mContext, "征稿剩余时间不足，不可投稿")
                            }
                        }
                    }

                })
                mView.gaofei_text_tougao.text = mView.resources.getString(
                    R.string.gaofei_tip_format_str,
                    AppUtil.formatPrice(info.solicitation.integralNum)
                )
                // A running solicitation counts down from createTime plus waitTime, with one extra
                // second taken off, and turns red at 60 s or less. Status non-zero counts from
                // updateTime plus 24 h; once that runs out, the block falls back to the empty
                // layout.
                if (info.solicitation.status == 0) {
                    val timeStamp =
                        (info.solicitation.createTime + info.solicitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000 - 1
                    if (timeStamp > 0) {
                        mView.daojishi_text.text =
                            FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, timeStamp) * 1000L)

                        if (timeStamp <= 60) {
                            mView.daojishi_text.setTextColor(
                                mView.resources.getColor(
                                    R.color.red_f0
                                )
                            )
                        } else {
                            mView.daojishi_text.setTextColor(mView.resources.getColor(R.color.white))
                        }
                        startTimerCountTime()
                    } else {
                        mView.daojishi_text.text = "已离线"
                        mView.daojishi_text.setTextColor(mView.resources.getColor(R.color.white))
                        cancelTimerCountTime()
                    }
                } else {
                    val timeStamp =
                        (info.solicitation.updateTime + timeTotalLiwu * 1000 - System.currentTimeMillis()) / 1000 - 1
                    mView.daojishi_text.setTextColor(mView.resources.getColor(R.color.white))
                    if (timeStamp > 0) {
                        mView.daojishi_text.text =
                            FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, timeStamp) * 1000L)
                        startTimerCountTime()
                    } else {
                        mView.daojishi_text.text = "已超时"
                        mView.wu_zhenggao_layout.visibility = View.VISIBLE
                        mView.you_zhenggao_layout.visibility = View.GONE
                        mView.canyu_tougao_text.visibility = View.GONE
                        cancelTimerCountTime()
                    }
                }

                // Requirement text: category names joined with ，, then the age group, then
                // content, each part separated by ；. [A, B], 20-30 and C give A，B；年龄段：20-30；C. The
                // result is wrapped in a Ref.ObjectRef for the copy listener.
                var txtStr = ""
                for (cateInfo in info.solicitation.cateGoryNames) {
                    txtStr = if (txtStr.isEmpty()) {
                        cateInfo
                    } else {
                        "$txtStr，$cateInfo"
                    }
                }

                txtStr = if (txtStr.isEmpty()) {
                    "年龄段：" + info.solicitation.ageGroup
                } else {
                    txtStr + "；年龄段：" + info.solicitation.ageGroup
                }

                txtStr =
                    if (txtStr.isEmpty()) info.solicitation.content else txtStr + "；" + info.solicitation.content
                mView.hongniang_yaoqiu_text.text = "红娘要求：$txtStr"

                mView.fuzhi_yaoqiu_text_zg.setOnClickListener(
                    CopyRequirementClickListener(
                        this, info, isShowPingbiTipStr,
                        Ref.ObjectRef<String>().apply { element = txtStr }
                    )
                )
            } else {
                // With no live solicitation the main countdown stops and the empty layout shows.
                cancelTimerCountTime()
                mView.wu_zhenggao_layout.visibility = View.VISIBLE
                mView.canyu_tougao_text.visibility = View.GONE
                mView.you_zhenggao_layout.visibility = View.GONE
            }
        } else {
            mView.user_content_layout.visibility = View.VISIBLE
            mView.user_content_layout_hn.visibility = View.GONE
            mView.view_temp_hn_id.visibility = View.GONE
            mView.id_text_mine_hn.visibility = View.GONE

            mView.user_info_layout_bot.visibility = View.VISIBLE
            mView.user_info_layout_bot_hongn.visibility = View.GONE
            // hongniang_text is active when matchmakerInfo.userId is non-zero and a head icon
            // exists. It finishes pages from click entries; otherwise it opens the profile with 11
            // from Mingpianjia entries and 6 otherwise, the values of the two HONGNIANG_FROM_CLICK
            // constants.
            if (info.matchmakerInfo.userId != 0 && !info.matchmakerInfo.headIcon.isNullOrEmpty()) {
                mView.hongniang_text.setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                mView.hongniang_text.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            if (isFromLastActClick()) {
                                mContext.finish()
                            } else {
                                UserInfoActivity.newInstance(
                                    mContext, objectId,
                                    if (isFromMingpianjia()) 11 else 6
                                )
                            }
                        }

                    })
            } else {
                mView.hongniang_text.setBackgroundResource(R.drawable.corner_big_black_alpha60)
                mView.hongniang_text.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        showToast(mContext, "对方不是红娘")
                    }

                })
            }
            if (info.singleInfo.id != 0 && !info.singleInfo.headIcon.isNullOrEmpty()) {
                mView.name_text.visibility = View.VISIBLE
                mView.zhiye_text.visibility = View.VISIBLE
                mView.sex_age_text.visibility = View.VISIBLE
                mView.zhuangtai_text.visibility = View.GONE
                mView.changzhudi_text.visibility = View.VISIBLE

                mView.name_text.text = AppUtil.hideName(info.singleInfo.userName) //姓名
                mView.zhiye_text.text = info.singleInfo.occupation         //职业
                mView.sex_age_text.text = info.singleInfo.age.toString()
                // sex_age_text shows sex through its selected state: a non-zero sex selects it.
                mView.sex_age_text.isSelected = info.singleInfo.sex != 0       //性别
                mView.zhuangtai_text.text = ""

                // Distance needs non-zero coordinates on both sides; a 0.0 latitude or longitude
                // counts as unknown. Without the viewer's location, county and city show without a
                // distance. Without the profile's location, permanentAddr is shown instead.
                if (info.lat != 0.0 && info.lon != 0.0) {
                    if (getLatitude(mContext) != 0.0 && getLongitude(mContext) != 0.0) {
                        // The result is divided by 1000 and labelled km, so calculateDistance is
                        // read as metres. 2345 gives 2.345 km; 250 gives 0.25, shown as 250 m
                        // through DecimalFormat("0"); 1 m or less (jvli ≤ 0.001) gives <1m.
                        val jvli = MapNaviUtils.calculateDistance(
                            LatLng(
                                getLatitude(
                                    mContext
                                ), getLongitude(mContext)
                            ), LatLng(info.lat, info.lon)
                        ) / 1000
                        val formatDistance = if (jvli >= 1) {
                            AppUtil.formatPrice(jvli) + "km"
                        } else if (jvli > 0.001) {
                            val df = DecimalFormat("0")
                            AppUtil.formatPrice(jvli * 1000, true, df) + "m"
                        } else {
                            "<1m"
                        }
                        mView.changzhudi_text.text = info.county + " · " + info.city + " " + formatDistance
                    } else {
                        mView.changzhudi_text.text = info.county + " · " + info.city
                    }

                } else {
                    mView.changzhudi_text.text = info.singleInfo.permanentAddr
                }
                // Nine tags, paired by index with imgIdArray; only the first (age) gets an icon,
                // chosen by sex. Both arrays must keep the same length, or imgIdArray[i] goes out
                // of range.
                val listName = arrayOf(
                    info.singleInfo.age.toString(),
                    getString(
                        R.string.yixiang_format_str,
                        info.singleInfo.intention ?: ""
                    ),
                    info.singleInfo.education ?: "",
                    info.singleInfo.height ?: "",
                    info.singleInfo.maritalStatus ?: "", info.singleInfo.occupation ?: "",
                    getString(
                        R.string.yueshouru_format_str,
                        info.singleInfo.monthIncome ?: ""
                    ),
                    getString(
                        R.string.changzhudi_format_str,
                        info.singleInfo.permanentAddr ?: ""
                    ),
                    getString(R.string.jiguan_format_str, info.singleInfo.nativePlace ?: "")
                )


                val imgIdArray =
                    intArrayOf(
                        if (info.singleInfo.sex != 0) R.drawable.data_woman else R.drawable.data_man, 0, 0, 0,
                        0, 0, 0, 0, 0
                    )
                // The container is emptied before the tags are added, so a reload does not
                // duplicate them.
                mView.auto_layout.removeAllViews()
                for (i in listName.indices) {
                    val rb = UserBaseInfoLayout(mContext)
                    rb.textItem.text = listName[i]
                    rb.textItem.setCompoundDrawablesWithIntrinsicBounds(imgIdArray[i], 0, 0, 0)
                    mView.auto_layout.addView(rb)
                }

                initViewDataVodListDanshen(info)//初始化单身下载视频


                // Both see-all buttons hide first, so a reload that no longer truncates does not
                // leave them showing.
                mView.chakanquanbu_jiaowangyaoqiu.visibility = View.GONE
                mView.chakanquanbu_ziwojieshao.visibility = View.GONE
                //自我介绍和交往要求
                val introduce = info.singleInfo.introduce ?: ""
                if (introduce.isNotEmpty()) {
                    var ziwojiesao = introduce
                    // When the private-profile gate holds or getSingeInfoStatus is 0, text longer
                    // than 15 characters is cut to its first 14 plus ... and the full length; 20
                    // characters become 14 + ...(20字). The see-all button then uses
                    // ProfileTipClickListener for status 0 and PingbiTipClickListener otherwise.
                    if ((isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                            mContext
                        ) < 200) || getSingeInfoStatus(
                            mContext
                        ) == 0
                    ) {
                        if (introduce.length > 15) {//自我介绍和交往要求
                            ziwojiesao =
                                introduce.substring(0, 14) + "..." + "(" + introduce.length + "字)"
                            mView.chakanquanbu_ziwojieshao.visibility = View.VISIBLE
                            if (getSingeInfoStatus(mContext) == 0) {
                                mView.chakanquanbu_ziwojieshao.setOnClickListener(
                                    ProfileTipClickListener(
                                        this, info, isShowPingbiTipStr
                                    )
                                )
                            } else {
                                mView.chakanquanbu_ziwojieshao.setOnClickListener(
                                    PingbiTipClickListener(
                                        this, info, isShowPingbiTipStr
                                    )
                                )
                            }
                        }
                    }
                    // setFirstBigBold at 24 dp is applied to the text just set, that is, after any
                    // truncation.
                    mView.ziwojieshao_text.text = ziwojiesao
                    mView.ziwojieshao_text.text =
                        AppUtil.setFirstBigBold(mView.ziwojieshao_text.text, AppUtil.dp2px(24f))
                }
                // Same truncation rule for the requirement text, with RequirementsTipClickListener
                // when single-info status is 0.
                val jiaowangyaoqiu = info.singleInfo.requirement ?: ""
                if (jiaowangyaoqiu.isNotEmpty()) {
                    var jiaowangyaoqiu11 = jiaowangyaoqiu
                    if ((isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                            mContext
                        ) < 200) || getSingeInfoStatus(
                            mContext
                        ) == 0
                    ) {
                        if (jiaowangyaoqiu.length > 15) {
                            jiaowangyaoqiu11 =
                                jiaowangyaoqiu.substring(0, 14) + "..." + "(" + jiaowangyaoqiu.length + "字)"
                            mView.chakanquanbu_jiaowangyaoqiu.visibility = View.VISIBLE

                            if (getSingeInfoStatus(mContext) == 0) {
                                mView.chakanquanbu_jiaowangyaoqiu.setOnClickListener(
                                    RequirementsTipClickListener(
                                        this, info, isShowPingbiTipStr
                                    )
                                )
                            } else {
                                mView.chakanquanbu_jiaowangyaoqiu.setOnClickListener(
                                    PingbiTipClickListener(
                                        this,
                                        info,
                                        isShowPingbiTipStr
                                    )
                                )
                            }
                        }
                    }
                    mView.jiaowangyaoqiu_text.text = jiaowangyaoqiu11
                    mView.jiaowangyaoqiu_text.text =
                        AppUtil.setFirstBigBold(mView.jiaowangyaoqiu_text.text, AppUtil.dp2px(24f))
                }
            } else {
                // Without single info the detail fields go INVISIBLE, the tags and video list
                // clear, and the video header follows the same gate.
                mView.name_text.visibility = View.INVISIBLE
                mView.zhiye_text.visibility = View.INVISIBLE
                mView.sex_age_text.visibility = View.INVISIBLE
                mView.zhuangtai_text.visibility = View.GONE
                mView.changzhudi_text.visibility = View.INVISIBLE

                mView.auto_layout.removeAllViews()
                mView.shipin_shuliang_text.text = "视频"
                mList.clear()
                mAdapter?.notifyDataSetChanged()
                if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                        mContext
                    ) < 200
                ) {
                    mView.recycler_view_vod.visibility = View.GONE
                    mView.shipin_shuliang_text_layout.visibility = View.GONE
                } else {
                    mView.shipin_shuliang_text_layout.visibility = View.VISIBLE
                    mView.recycler_view_vod.visibility =
                        if (mList.isEmpty()) View.GONE else View.VISIBLE
                }
            }
            // The invitation block shows when issueInvitation.id is non-zero, without the join
            // button on the own profile. It is hidden entirely on Mingpianjia entries or when the
            // owner blocked the viewer.
            if (info.issueInvitation.id.toInt() != 0) {
                mView.wu_yaoyue_layout.visibility = View.GONE
                mView.you_yaoyue_layout.visibility = View.VISIBLE
                if (getUserId(mContext) == objectId) {
                    mView.canyu_yaoyue_text.visibility = View.GONE
                } else {
                    mView.canyu_yaoyue_text.visibility = View.VISIBLE
                }
                if (isFromMingpianjia() || isBeipingbi != 0) {
                    mView.you_yaoyue_layout.visibility = View.GONE
                    mView.canyu_yaoyue_text.visibility = View.GONE
                }
                mView.canyu_yaoyue_text.text = "参与邀约"
                mView.canyu_yaoyue_text.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        if (getUserId(mContext) == objectId) {
                            showToast(mContext, "不能参与自己的邀约")
                        } else {
                            // Joining needs more than 60 s left. The third argument is then true
                            // only while status is 0, since timeStamp > 0 already holds: 61 s with
                            // status 0 passes true, while 60 s shows the toast.
                            val timeStamp =
                                (info.issueInvitation.createTime + info.issueInvitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                            if (timeStamp > 60) {
                                requestIsAllowCanyuYoayue(
                                    false,
                                    info.issueInvitation,
                                    timeStamp > 0 && info.issueInvitation.status == 0,
                                    info.showCoinNum
                                )
                            } else {
                                showToast(mContext, "邀约剩余时间不足，不可送礼")
                            }

                        }
                    }

                })
                mView.yaoyue_jinbi_text.text = AppUtil.formatPrice(info.issueInvitation.coinNum)
                val timeStamp =
                    (info.issueInvitation.createTime + info.issueInvitation.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                // A live invitation counts down and turns red at 60 s or less. Otherwise the
                // offline label replaces the countdown and the gift button takes over. The
                // exception is status 1 with isReceiveGift non-zero, which shows the dating label
                // and only toasts.
                if (timeStamp > 0 && info.issueInvitation.status == 0) {
                    mView.yaoyue_daojishi_text.text =
                        FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, timeStamp) * 1000L)

                    mView.yaoyue_daojishi_text.setTextColor(
                        if (timeStamp <= 60) mView.resources.getColor(
                            R.color.red_f0
                        ) else mView.resources.getColor(R.color.white)
                    )
                    startTimerCountTime()
                } else {
                    mView.yaoyue_daojishi_text.setTextColor(mView.resources.getColor(R.color.white))
                    mView.yaoyue_daojishi_text.text = "已离线"

                    cancelTimerCountTime()
                    mView.wu_yaoyue_layout.visibility = View.VISIBLE
                    if (info.issueInvitation.status == 1 && info.isReceiveGift != 0) {
                        mView.wu_yaoyue_tip_text.text = "约会中"
                        mView.wu_yaoyue_tip_text.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            0, 0
                        )
                        mView.wu_yaoyue_layout.setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) {
                                    return
                                }

                                showToast(mContext, "约会中，不接受礼物")
                            }

                        })
                    } else {
                        mView.wu_yaoyue_tip_text.text = "送礼"
                        mView.wu_yaoyue_tip_text.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.gift_2,
                            0, 0, 0
                        )
                        mView.wu_yaoyue_layout.setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) {
                                    return
                                }

                                if (getUserId(mContext) == objectId) {
                                    showToast(mContext, "不能给自己送礼")
                                } else {
                                    requestIsAllowCanyuYoayue(true, info.issueInvitation, false)
                                }

                            }

                        })
                    }
                    mView.you_yaoyue_layout.visibility = View.GONE
                    mView.canyu_yaoyue_text.visibility = View.GONE
                }
                // Types 0, 1 and 2 have their own labels; any other value reuses the type 1 label.
                mView.yaoyue_type_text.text = when (info.issueInvitation.type) {
                    0 -> "聊天"
                    1 -> "约见"
                    2 -> "奔现"
                    else -> "约见"
                }
                // Content and address use the same 15/14-character truncation under the
                // private-profile gate. The visibility below is decided from the raw fields, so an
                // empty value hides its view.
                var hint = info.issueInvitation.content ?: ""
                if (hint.isNotEmpty()) {
                    if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                            mContext
                        ) < 200
                    ) {
                        if (hint.length > 15) {
                            hint = hint.substring(0, 14) + "..." + "(" + hint.length + "字)"
                        }
                    }
                    mView.content_text_yaoyue.text = hint
                }
                hint = info.issueInvitation.appointmentAddr ?: ""
                if (hint.isNotEmpty()) {
                    if (isHasDaichuli == 0 && !isFromMingpianjia() && getUserId(mContext) != objectId && info.isPrivate != 0 && getBanlance(
                            mContext
                        ) < 200
                    ) {
                        if (hint.length > 15) {
                            hint = hint.substring(0, 14) + "..." + "(" + hint.length + "字)"
                        }
                    }
                    mView.yaoyue_didian_text.text = hint
                }
                mView.yaoyue_time_text.text = info.issueInvitation.appointmentTime.toYaoyueTime()

                mView.content_text_yaoyue.visibility =
                    if (info.issueInvitation.content.isNullOrEmpty()) View.GONE else View.VISIBLE

                mView.yaoyue_didian_text.visibility =
                    if (info.issueInvitation.appointmentAddr.isNullOrEmpty()) View.GONE else View.VISIBLE
                mView.yaoyue_time_text.visibility =
                    if (info.issueInvitation.appointmentTime <= 0) View.GONE else View.VISIBLE
            } else {
                // With no invitation the main countdown stops and only the gift button remains.
                cancelTimerCountTime()
                mView.wu_yaoyue_layout.visibility = View.VISIBLE
                mView.wu_yaoyue_tip_text.text = "送礼"
                mView.wu_yaoyue_tip_text.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.gift_2,
                    0, 0, 0
                )
                mView.you_yaoyue_layout.visibility = View.GONE
                mView.canyu_yaoyue_text.visibility = View.GONE
                mView.wu_yaoyue_layout.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }

                        if (getUserId(mContext) == objectId) {
                            showToast(mContext, "不能给自己送礼")
                        } else {
                            requestIsAllowCanyuYoayue(true, info.issueInvitation, false)
                        }

                    }

                })
            }
        }

    }

    /**
     * Shows loading, then asks isAllowTougao; IsAllowTougaoObserver receives the solicitation to
     * continue with.
     */
    private fun requestIsAllowTougao(info: DataInfoBean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.isAllowTougao(),
            mContext,
            this,
            IsAllowTougaoObserver(this, info, mContext)
        )
    }

    /**
     * Returns early when isNoLoginToLogin gives false. Otherwise it loads the viewer's own user
     * info and hands all arguments to IsAllowCanyuYaoyueObserver. isFromSongli is true for the
     * gift buttons and false for joining, and showCoinNum defaults to 0.0.
     */
    internal fun requestIsAllowCanyuYoayue(
        isFromSongli: Boolean,
        info: DataInfoBean,
        isFromZaixianyaoyue: Boolean,
        showCoinNum: Double = 0.0
    ) {
        if (!mContext.isNoLoginToLogin()) {
            return
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(getUserId(mContext)),
            mContext,
            this,
            IsAllowCanyuYaoyueObserver(this, isFromSongli, info, showCoinNum, isFromZaixianyaoyue, mContext)
        )
    }

    /**
     * Requests objectId's bound video-account list and shows it in PingtaizhanghaoDialogFragment.
     * A null data field shows nothing, but an empty list still opens the dialog.
     */
    private fun requestGetBindDuanshipinList() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.getBindDuanshipinList(objectId), mContext, this,
                object : HttpObserver<List<VideoAccountJson>>(mContext) {
            override fun next(t: BaseResponse<List<VideoAccountJson>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UserInfoFragment, null, 1)
                val data = t.data
                if (data != null) {
                    val fragment = PingtaizhanghaoDialogFragment.newInstance(data)
                    val supportFragmentManager = mContext.supportFragmentManager
                    fragment.show(supportFragmentManager, PingtaizhanghaoDialogFragment::class.java.name)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Guarded by the isInitRoot property. The banner's point text is inset 12 dp on three sides,
     * and 88 dp (matchmaker pages) or 108 dp from the bottom. The last argument passes userInfo
     * only when the entry is not Mingpianjia and nothing is pending.
     */
    private fun initViewBannerData(list: List<KindInfoBean>, userInfo: PersonInfoBean) {
        if (!isInitRoot) {
            return
        }
        mListBanner.clear()
        mListBanner.addAll(list)
        viewSetLayoutParamsMarginFrame(
            mView.findViewById<LayoutBanner>(R.id.layout_banner).getPointText() as View,
            AppUtil.dp2px(12.0f),
            AppUtil.dp2px(12.0f),
            AppUtil.dp2px(12.0f),
            AppUtil.dp2px(if (isFromHongNiang()) 88.0f else 108.0f)
        )
        mView.findViewById<LayoutBanner>(R.id.layout_banner).initViewTop(
            mContext,
            mListBanner,
            widthBanner,
            heightBanner,
            object : LayoutBanner.BannerClickListener {
                // Under the private-profile gate a click only toasts. Otherwise the preview drops
                // the first and last items when there are several, and the clicked position maps
                // onto it: with five items the preview has three, and positions 0, 2 and 4 open
                // indexes 2, 1 and 0. A single item opens index 0.
                override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                    if (0 == isHasDaichuli
                            && !isFromMingpianjia()
                            && getUserId(mContext) != objectId
                            && userInfo.isPrivate != 0
                            && getBanlance(mContext) < 200) {
                        mContext.showToast("对方为隐私用户")
                    } else {
                        val listImage = ArrayList<ImageBean>()
                        for ((index, it) in mListBanner.withIndex()) {
                            // The first and last banner items are loop copies and are skipped when there are several
                            if (mListBanner.size > 1 && (0 == index || mListBanner.size - 1 == index)) {
                                continue
                            }
                            listImage.add(getImageInfo(mContext, it.url, view))
                        }
                        val startPosition: Int
                        if (0 == position) {
                            startPosition = listImage.size - 1
                        } else if (mListBanner.size - 1 == position) {
                            startPosition = 0
                        } else {
                            startPosition = position - 1
                        }
                        LogUtil.show("=====点击position:$position=====实际position:$startPosition", "position")
                        mContext.startPreviewImageActivity(listImage, startPosition)
                    }
                }
            },
            true,
            0,
            true,
            true,
            true,
            !isFromHongNiang(),
            false,
            false,
            false,
            objectId != 0 && getUserId(mContext) == objectId,
            if (isFromMingpianjia() || 0 != isHasDaichuli) null else userInfo
        )
    }

    /**
     * A non-zero isTop means the video is pinned: a confirmation comes first and then type 1 is
     * sent. An unpinned video is pinned at once with type 0.
     */
    internal fun requestVodZhidingTip(info: DataInfoBean, infoId: Int, isTop: Int) {
        val type = if (0 != isTop) 1 else 0
        if (0 != isTop) {
            val fragment = AppTipDialogFragment.newInstance("确定取消置顶吗？")
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestVodZhiding(info, infoId, type)
                }
            }
            val supportFragmentManager = mContext.supportFragmentManager
            fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        } else requestVodZhiding(info, infoId, type)
    }

    /**
     * Shows loading and sends vodZhiding. On success it reloads through requestRefreshVodList with
     * the reply text.
     */
    private fun requestVodZhiding(info: DataInfoBean, infoId: Int, type: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.vodZhiding(infoId, type), mContext, this,
                object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                requestRefreshVodList(t.msg)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Asks for confirmation. The confirm action is RequestVodDeleteListener, built with the video
     * id and its list position.
     */
    internal fun requestVodDelete(infoId: Int, position: Int) {
        val fragment = AppTipDialogFragment.newInstance("确定删除视频吗？")
        fragment.mOnDismissListener = RequestVodDeleteListener(this@UserInfoFragment, infoId, position)
        val supportFragmentManager = mContext.supportFragmentManager
        fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Sends the request for objectId and shows the server's reply as a centred toast.
     */
    private fun requestQiugengxin() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.qiugengxin(objectId), mContext, this,
                object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UserInfoFragment, null, 1)
                mContext.showToastCenterText(t.msg)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Horizontal list with 8 dp side padding and 16 dp bottom padding; items draw into the padding
     * because clipToPadding is false. Item corners use a 6 dp radius.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, dataList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val itemRadius = AppUtil.dp2px(6.0f)
        recyclerView.clipToPadding = false
        recyclerView.setPadding(AppUtil.dp2px(8.0f), 0, AppUtil.dp2px(8.0f), AppUtil.dp2px(16.0f))
        val adapter = VodMainAdapter(this, dataList, itemRadius, R.layout.mine_item_vod_list_user_info, dataList)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            // A tap builds a new DataInfoBean for each video, wrapping it with userInfo and
            // singleInfo and copying issueInvitation onto it when one exists. The player gets the
            // tapped position, objectId and entryType, with local false.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val eventBean = VideoPlayFragmentActivity.VodRequestParamsEvent()
                val listBeans = ArrayList<DataInfoBean>()
                for (i in 0 until dataList.size) {
                    val p = dataList[i]
                    val b = DataInfoBean()
                    b.setInformationInfo(p)
                    b.setSingleInfo(userInfo?.singleInfo)
                    b.setUserInfo(userInfo)
                    // Two videos give hasMoreInfo 1 on both, one video gives 0. hasMatchInfo is 0
                    // when the matchmaker's id is 0 or its head icon is empty.
                    b.setHasMoreInfo(if (dataList.size > 1) 1 else 0)
                    b.setHasMatchInfo(if (userInfo?.matchmakerInfo?.id == 0 || userInfo?.matchmakerInfo?.headIcon.isNullOrEmpty()) 0 else 1)
                    // Copy the pending invitation onto each item when there is one
                    userInfo?.let {
                        if (it.issueInvitation.id.toInt() != 0) {
                            b.setId(it.issueInvitation.id)
                            b.setUserId(it.issueInvitation.userId)
                            b.setWaitTime(it.issueInvitation.waitTime)
                            b.setContent(it.issueInvitation.content)
                            b.setCoinNum(it.issueInvitation.coinNum)
                            b.setAppointmentTime(it.issueInvitation.appointmentTime)
                            b.setAppointmentAddr(it.issueInvitation.appointmentAddr)
                            b.setCreateTime(it.issueInvitation.createTime)
                            b.setUpdateTime(it.issueInvitation.updateTime)
                            b.setType(it.issueInvitation.type)
                            b.setStatus(it.issueInvitation.status)
                            b.setIsDel(it.issueInvitation.isDel)
                        }
                    }
                    listBeans.add(b)
                }
                eventBean.setListInfo(listBeans)
                eventBean.setPositionInfo(position)
                eventBean.setLocalVod(false)
                eventBean.setUserId(objectId)
                eventBean.setUserInfo(userInfo)
                eventBean.setEntryTypeUser(entryType)
                VideoPlayFragmentActivity.newInstance(mContext, -1, eventBean)
            }
        })
        recyclerView.addOnScrollListener(BottomTopScrollListener())
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.addItemDecoration(HorizontalScrollBarDecoration())
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Three-column vertical grid with nested scrolling off, so the surrounding NestedScrollView
     * does the scrolling. Dates use yyyy/MM/dd.
     */
    private fun initMainHongnRecyclerAdapter(recyclerView: RecyclerView, dataList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val itemRadius = AppUtil.dp2px(4.0f)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        val dp1 = AppUtil.dp2px(1.0f)
        recyclerView.setPadding(dp1, dp1, dp1, dp1)
        val sdf = getSimpleDateFormat("yyyy/MM/dd")
        val adapter = MainHongnRecyclerAdapter(this, dataList, sdf, itemRadius, R.layout.mine_item_vod_list_user_info_hn, dataList)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Unlike the main list, the tapped item itself is changed: photo and url are
                // copied up from informationInfo, and the item is sent alone with local true.
                val disInfo = dataList[position]
                val listBeans = ArrayList<DataInfoBean>()
                disInfo.setPhoto(disInfo.informationInfo.photo)
                disInfo.setUrl(disInfo.informationInfo.url)
                listBeans.add(disInfo)
                val eventBean = VideoPlayFragmentActivity.VodRequestParamsEvent()
                eventBean.setListInfo(listBeans)
                eventBean.setLocalVod(true)
                VideoPlayFragmentActivity.newInstance(mContext, -1, eventBean)
            }
        })
        val layoutManager = GridLayoutManager(mContext, 3)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Sends the viewer's id, the invitation, the target, item.id, a fixed 1 and item.sendMsg.
     * RequestCanyuYaoyueObserver receives the item.
     */
    internal fun requestCanyuYaoyue(inviteId: Int, targetId: Int, item: KindInfoBean) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.canyuYaoyue(
                getUserId(mContext),
                inviteId,
                targetId,
                item.id, 1, item.sendMsg
            ), mContext, this, RequestCanyuYaoyueObserver(this, item, mContext)
        )
    }

    /**
     * Same call shape without an invitation id; SongliwuObserver handles the reply.
     */
    internal fun requestSongliwu(targetId: Int, item: KindInfoBean) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.songliwu(
                getUserId(mContext), targetId, item.id, 1, item.sendMsg
            ), mContext, this, SongliwuObserver(this, item, mContext)
        )
    }

    /**
     * The synthetic mView.* accessors used in initViewData come from this same
     * mine_fragment_user_info layout, so both must refer to one layout file.
     */
    override fun getLayoutId(): Int = R.layout.mine_fragment_user_info
}
