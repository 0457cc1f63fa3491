/*
 * Drives the signed-in user's own profile page. It requests the user's info and the unread
 * business-card count, then fills the photo banner, avatar, ID, invitation card and status label
 * from the response. Refreshes come from initData, pull-to-refresh, becoming visible, each resume
 * after the first, several EventBus events, and a TimerUtil listener that runs while an invitation
 * countdown is live. The isAuto flag travels from requestData through RequestDataObserver into
 * initViewData and initViewBannerData. When isAuto is true the banner is left as it is, so the
 * other views refresh without rebuilding the banner.
 */
package melvator.hzy.app.mine

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.toYaoyueTime
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getChexiaofabuYyHint
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference

import kotlin.jvm.internal.Ref

import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.publish.FabuActivity
import melvator.hzy.app.qrcode.zxing.QRCodeUtil
import melvator.hzy.app.util.isNoLoginToLogin
import melvator.hzy.app.websocket.WebSocketEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Profile fragment whose view work all goes through mView, looked up by id on every access rather
 * than cached in fields.
 */
class MineFragment : BaseFragment() {

    /**
     * Set from the "entryType" argument in onCreate, and stays 0 when no arguments are attached.
     */
    private var entryType: Int = 0 //页面进入类型

    /**
     * Taken from the last unread-count response, with 0 when that response was empty. It is passed
     * to MingpianjiaActivity when the card-holder row is tapped.
     */
    private var unReadNumMpj: Int = 0 //未查看名片夹数量

    /**
     * QR code side length in pixels, set to 120dp each time the poster is opened and before the
     * bitmap is generated.
     */
    private var width: Int = 0

    /**
     * Written on the io scheduler in openHaibaoDialog and read on the main thread when the poster
     * dialog is built.
     */
    private var bitmapQR: Bitmap? = null
    private var url: String = ""

    /**
     * Banner size in pixels, computed once in initView and reused for every banner rebuild.
     */
    private var widthBanner: Int = 0 //banner宽度
    private var heightBanner: Int = 0 //banner高度

    /**
     * Created once in initView, so it exists before any user-info response can try to start it;
     * null before that.
     */
    private var timerUtilCountTime: TimerUtil? = null //定时器util
    /**
     * Start delay and interval in milliseconds, passed together to startTimer.
     */
    private val requestCountTimeDelayDuration: Long = 1000
    private val requestCountTimeDuration: Long = 1000

    /**
     * Replaced only on non-automatic renders; the banner click handler reads it to build the
     * preview list.
     */
    private val mListBanner: ArrayList<KindInfoBean> = ArrayList() //轮播图列表

    /**
     * Runs initRootLayout right after base setup; setUserVisibleHint retries it if the root is
     * still not initialised when the page becomes visible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    /**
     * Uses mView!!, so it throws if called before the view exists.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_mine
    }

    companion object {

        /**
         * Stores entryType under the key "entryType", which onCreate reads back; omitting it
         * stores 0.
         */
        fun newInstance(entryType: Int = 0): MineFragment {
            val fragment = MineFragment()
            //用bundle保存值
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle//设置argument
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is absent, matching the field's default.
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
        }
    }

    /**
     * Ignored until the view is initialised. The first visible moment with no root builds the root
     * and stops there. Later visible moments do an automatic refresh that keeps the banner.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
                return
            }
            requestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {//支付成功返回刷新数据
        // Every handler below checks the root first, because requestData and the renders it
        // triggers look up views through mView.
        if (!isInitRoot()) {
            return
        }
        // Automatic refresh: the other views update after payment, and the banner is not rebuilt.
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {//推送刷新数据
        if (!isInitRoot()) {
            return
        }
        // Only push messages with type 0 or 2 refresh the page. A message that parses to no bean,
        // no data, or any other type is ignored.
        val webSocketBean: BaseResponse<JPushBean>? = AppUtil.getWebSocketBean(event.message)
        val data = webSocketBean?.data
        if (data != null && (data.type == 0 || data.type == 2)) {
            LogUtil.show("WebSocketEvent ${javaClass.name} 推送data.type:${data?.type}   data.objectId:${data?.objectId}   data.title:${data?.title}", "WebSocketUtil")
            requestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishSuccessEvent) {//发布成功返回刷新数据
        if (!isInitRoot()) {
            return
        }
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        if (!isInitRoot()) {
            return
        }
        // A null or empty eventType gives an automatic refresh that keeps the banner. Any
        // non-empty eventType rebuilds the banner too, so changed photos appear.
        requestData(event.eventType.isNullOrEmpty())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateInfoFragment.RefreshDanshenInfoEvent) {
        if (!isInitRoot()) {
            return
        }
        // Uses the default isAuto = false, so the banner is rebuilt from the updated
        // single-profile photos.
        requestData()
    }

    //刷新红娘信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateInfoHongnFragment.RefreshHnInfoEvent) {
        if (!isInitRoot()) {
            return
        }
        // Full refresh with banner rebuild, like the single-profile event above.
        requestData()
    }


    override fun initView(mView: View) {

        // Pushes the spacer view down by the status bar height so content starts below it.
        viewSetLayoutParamsMarginLinear(mView.findViewById<View>(R.id.view_temp_mine), 0, AppUtil.getStatusHeight(mContext), 0, 0)

        ViewUtil.initSrlNestScroll(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<NestedScrollView>(R.id.nest_scroll_view), true, false)
        widthBanner = AppUtil.getDisplayW()
        // Height is width divided by 1.2, e.g. a 1080 px display gives a 1080 x 900 banner. The
        // placeholder view gets the same size as the banner.
        heightBanner = (widthBanner / 1.2f).toInt()
        viewSetLayoutParamsWh(mView.findViewById<LayoutBanner>(R.id.layout_banner), widthBanner, heightBanner)
        viewSetLayoutParamsWh(mView.findViewById<View>(R.id.view_temp_layout_banner), widthBanner, heightBanner)

        // Pull-to-refresh calls requestData() with isAuto false, so it also rebuilds the banner.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }

        initTimerCountTime()
        mView.findViewById<TextViewApp>(R.id.wodejinbi_text).setOnClickListener {
            // Each click handler drops taps that AppUtil.isFastClick reports as too quick, so a
            // double tap opens one screen.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ViewPagerListActivity.newInstance(mContext!!, 2, 0, "我的金币")
        }
        mView.findViewById<LinearLayout>(R.id.mingpianjia_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            MingpianjiaActivity.newInstance(mContext, unReadNumMpj)
        }
        mView.findViewById<TextViewApp>(R.id.wode_kefu_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ChangjianwtListActivity.newInstance(mContext!!)
        }
        mView.findViewById<TextViewApp>(R.id.tuiguangpingtai_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            openHaibaoDialog()
        }
        mView.findViewById<TextViewApp>(R.id.setting_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            SettingActivity.newInstance(mContext!!)
        }
    }

    /**
     * Builds the download URL with the user id, encodes it into a QR bitmap off the main thread,
     * then shows the poster dialog on the main thread. Any error raised in the create block
     * reaches the second Action1 and shows a toast instead of the dialog.
     */
    private fun openHaibaoDialog() {
        width = AppUtil.dp2px(120f)
        Observable.create(Observable.OnSubscribe<Boolean> { subscriber ->
            url = getString(R.string.url_base_format_download, getString(R.string.share_html_download), "", "", getUserId(mContext!!).toString(), "2")
            bitmapQR = QRCodeUtil.createQRCodeBitmap(url, width)

            // onNext triggers the dialog; the Boolean value itself is not used by the subscriber.
            subscriber.onNext(true)
            subscriber.onCompleted()
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { b ->
                    val imgCodeDialogFragment = HaibaoTipDialogFragment.newInstance(0, 0, bitmapQR)
                    imgCodeDialogFragment.show(mContext.supportFragmentManager, HaibaoTipDialogFragment::class.java.name)
                }, Action1 { throwable ->
                    mContext.showToast("海报生成错误")
                })
    }

    /**
     * First load is a full request, so the banner is built here.
     */
    override fun initData() {
        requestData()
    }

    /**
     * Lets onResume skip the very first call. Later resumes, e.g. returning from another screen,
     * refresh automatically.
     */
    private var isFirstResume = true //是不是第一次调用resume

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {
            return
        }
        if (!isFirstResume) {
            requestData(true)
        }
        // Cleared after the root check, so a resume that happens before the root exists does not
        // use up the first-resume skip.
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()

        if (!isInitRoot()) {
            return
        }
    }

    /**
     * Stops the countdown timer and the banner's runnable so neither keeps calling into this
     * fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (!isInitRoot()) {
            return
        }
        cancelTimerCountTime()
        mView!!.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
    }

    /**
     * 名片夹未读数
     */
    private fun requestMingpianjiaWeidu() {
        // The server returns the count as a string. Null or empty sets 0 and hides the badge. A
        // positive value such as "3" shows "+3". Zero or negative hides it. INVISIBLE keeps the
        // badge's space in the layout.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().mingpianUnreadNum(), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                val unReadNumStr = t.data
                if (unReadNumStr.isNullOrEmpty()) {
                    unReadNumMpj = 0
                    mView!!.findViewById<TextViewApp>(R.id.unread_num_text_mingpj).visibility = View.INVISIBLE
                } else {
                    unReadNumMpj = Integer.parseInt(unReadNumStr)
                    if (unReadNumMpj > 0) {
                        mView!!.findViewById<TextViewApp>(R.id.unread_num_text_mingpj).text = "+$unReadNumMpj"
                        mView!!.findViewById<TextViewApp>(R.id.unread_num_text_mingpj).visibility = View.VISIBLE
                    } else {
                        mView!!.findViewById<TextViewApp>(R.id.unread_num_text_mingpj).visibility = View.INVISIBLE
                    }
                }
            }

            // On error the badge and unReadNumMpj keep whatever the previous response set.
            override fun error(errorInfo: String?) {
            }
        })
    }

    /**
     * userInfo接口请求
     */
    internal fun requestData(isAuto: Boolean = false) {
        // The two requests run independently, so the badge and the profile may update in either
        // order.
        requestMingpianjiaWeidu() //名片夹未读数量

        //获取个人信息
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext!!)), mContext, this, RequestDataObserver(this, isAuto, mContext))

    }

    //------------------------------------------------------------------------------------------------------------------------
    private fun initTimerCountTime() {
        timerUtilCountTime = TimerUtil(CountTimerListener(this))
    }

    /**
     * Holds the fragment through a WeakReference so the timer listener does not keep a destroyed
     * fragment reachable.
     */
    private class CountTimerListener(mountainFragment: MineFragment) : TimerUtil.TimerListener {

        internal var mountainFragment: WeakReference<MineFragment>

        init {
            this.mountainFragment = WeakReference(mountainFragment)
        }

        override fun onTimerFinish(activity: Activity) {
            // If the fragment has been collected, the tick is dropped. Otherwise each finished
            // tick does an automatic refresh, and the fresh response recalculates the countdown.
            if (mountainFragment.get() == null) {
                return
            }
            mountainFragment.get()!!.requestData(true)
        }

        override fun onTimerCancel() {
        }
    }

    /**
     * Cancels first, so a render that restarts the countdown works from a cancelled timer instead
     * of starting on top of a running one.
     */
    private fun startTimerCountTime() {
        cancelTimerCountTime()
        if (timerUtilCountTime != null) {
            // Uses the 1000 ms delay and interval fields; does nothing if initView has not yet
            // created the timer.
            timerUtilCountTime!!.startTimer(mContext as Activity?, requestCountTimeDelayDuration, requestCountTimeDuration)
        }
    }

    internal fun cancelTimerCountTime() {
        if (timerUtilCountTime != null) {
            timerUtilCountTime!!.cancelTime()
        }
    }
    //------------------------------------------------------------------------------------------------------------------------

    internal var userInfo: PersonInfoBean? = null
    internal fun initViewData(isAuto: Boolean, info: PersonInfoBean) {
        userInfo = info

        // Stores the info through the context helper before any view is touched, then clears
        // MainActivity's unread count when hosted there.
        mContext.setUserInfo(info)

        mView!!.let { mView ->
            (mContext as? MainActivity)?.unreadNum = 0

            mView.apply {

                mView.apply {
                    findViewById<TextViewApp>(R.id.danshen_update_text).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        // The info captured at render time decides the target: no single-profile
                        // photo opens the edit screen (0, 0), otherwise the user's own profile at
                        // tab 0.
                        if (info.singleInfo.headIcon.isNullOrEmpty()) {//信息维护
                            UpdateInfoActivity.newInstance(mContext, 0, 0)
                        } else {
                            UserInfoActivity.newInstance(mContext, getUserId(mContext), 0)
                        }
                    }
                    findViewById<TextViewApp>(R.id.hongniang_update_text).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        // Same rule for the matchmaker profile, with edit type 1 and profile tab
                        // 4.
                        if (info.matchmakerInfo.headIcon.isNullOrEmpty()) {//信息维护
                            UpdateInfoActivity.newInstance(mContext, 1, 0)
                        } else {
                            UserInfoActivity.newInstance(mContext, getUserId(mContext), 4)
                        }
                    }

                    // Shown when the account is private or the single profile has status 4. Status
                    // 4 wins the text, e.g. a private account with status 4 reads "已下架".
                    findViewById<TextViewApp>(R.id.yinsi_yonghu_tip_text).visibility = if (info.isPrivate != 0 || info.singleInfo.status == 4) View.VISIBLE else View.GONE
                    findViewById<TextViewApp>(R.id.yinsi_yonghu_tip_text).text = if (info.singleInfo.status == 4) "已下架" else "隐私用户"

                    // Picks the profile to display: the single profile if it has an id and a
                    // photo, else the matchmaker profile under the same test, else the base
                    // account.
                    if (info.singleInfo.id != 0 && !info.singleInfo.headIcon.isNullOrEmpty()) {
                        val list = ArrayList<KindInfoBean>()
                        // Each photo URL is wrapped in a KindInfoBean so the banner can use it;
                        // initViewBannerData ignores the list on automatic renders.
                        val photoRealList = AppUtil.getPhotoRealList(info.singleInfo.headIcon)
                        for (s in photoRealList) {
                            val kindInfoBean = KindInfoBean()
                            kindInfoBean.url = s
                            list.add(kindInfoBean)
                        }
                        initViewBannerData(isAuto, list)

                        if (photoRealList.isNotEmpty()) {
                            // First photo becomes the avatar with 16dp rounding; an empty photo
                            // list falls back to the placeholder.
                            findViewById<CircleImageView>(R.id.header_icon_img_mine).setImageURLRound(photoRealList[0], AppUtil.dp2px(16f))
                        } else {
                            findViewById<CircleImageView>(R.id.header_icon_img_mine).setImageURLRound(R.drawable.default_placeholder, AppUtil.dp2px(16f))
                        }
                        findViewById<TextViewApp>(R.id.sex_age_text).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.changzhudi_text).visibility = View.VISIBLE

                        findViewById<TextViewApp>(R.id.sex_age_text).text = info.singleInfo.age.toString()
                        // Selected state follows sex != 0, so the view's state drawables can style
                        // by sex.
                        findViewById<TextViewApp>(R.id.sex_age_text).isSelected = info.singleInfo.sex != 0
                        findViewById<TextViewApp>(R.id.changzhudi_text).text = getString(R.string.changzhudi_format_str, info.singleInfo.permanentAddr ?: "")
                    } else if (info.matchmakerInfo.id != 0 && !info.matchmakerInfo.headIcon.isNullOrEmpty()) {
                        val list = ArrayList<KindInfoBean>()
                        val photoRealList = AppUtil.getPhotoRealList(info.matchmakerInfo.headIcon)
                        for (s in photoRealList) {
                            val kindInfoBean = KindInfoBean()
                            kindInfoBean.url = s
                            list.add(kindInfoBean)
                        }
                        initViewBannerData(isAuto, list)

                        if (photoRealList.isNotEmpty()) {
                            findViewById<CircleImageView>(R.id.header_icon_img_mine).setImageURLRound(photoRealList[0], AppUtil.dp2px(16f))
                        } else {
                            findViewById<CircleImageView>(R.id.header_icon_img_mine).setImageURLRound(R.drawable.default_placeholder, AppUtil.dp2px(16f))
                        }
                        findViewById<TextViewApp>(R.id.sex_age_text).visibility = View.GONE
                        findViewById<TextViewApp>(R.id.changzhudi_text).visibility = View.VISIBLE

                        findViewById<TextViewApp>(R.id.changzhudi_text).text = getString(R.string.changzhudi_format_str, info.matchmakerInfo.permanentAddr ?: "")
                    } else {
                        // Neither profile is filled: INVISIBLE keeps the layout's space. The
                        // banner is not touched in this branch, so it keeps its previous list.
                        findViewById<TextViewApp>(R.id.sex_age_text).visibility = View.INVISIBLE
                        findViewById<TextViewApp>(R.id.changzhudi_text).visibility = View.INVISIBLE

                        if (info.headIcon.isNullOrEmpty()) {//用户首页头像
                            findViewById<CircleImageView>(R.id.header_icon_img_mine).setImageURLRound(R.drawable.default_placeholder, AppUtil.dp2px(16f))
                        } else {
                            findViewById<CircleImageView>(R.id.header_icon_img_mine).setImageURLRound(info.headIcon, AppUtil.dp2px(16f))
                        }

                    }
                    // A null username shows and copies as an empty string; tapping the ID copies
                    // it.
                    findViewById<TextViewApp>(R.id.id_text_mine).text = getString(R.string.id_format_str, info.username
                            ?: "")
                    findViewById<TextViewApp>(R.id.id_text_mine).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        AppUtil.copy(mContext, info.username ?: "", "已复制")
                    }

                    // Local status code, mapped to the label text once all branches have run.
                    var status = 0 //0离线 1在线邀约 2约会中 3定向展示
                    // The invitation id arrives as a string. Any non-zero parsed value means an
                    // invitation exists and the invitation card is shown.
                    if (Integer.parseInt(info.issueInvitation.id) != 0) {
                        mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout).visibility = View.GONE
                        mView.findViewById<FrameLayout>(R.id.you_yaoyue_layout).visibility = View.VISIBLE
                        mView.findViewById<LinearLayout>(R.id.chexiao_fabu_layout).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.yaoyue_jinbi_text).text = AppUtil.formatPrice(info.issueInvitation.coinNum)
                        // Remaining ms = createTime + waitTime minutes - now. E.g. created 5
                        // minutes ago with waitTime 10 gives 300000 ms, so 300 s remain.
                        val l = info.issueInvitation.createTime + 1000 * (info.issueInvitation.waitTime * 60) - System.currentTimeMillis()
                        // The invitation counts as live only with whole seconds left and status 0.
                        // A positive showCoinNum turns live (1) into targeted display (3).
                        if (l / 1000 > 0 && info.issueInvitation.status == 0) {
                            status = 1
                            if (info.showCoinNum > 0) {
                                status = 3
                            }
                            val diffMs = l / 1000
                            // Shows the remaining time; at 60 seconds or less the text turns red,
                            // e.g. 45 s is red and 61 s is white.
                            findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).text = FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0, diffMs) * 1000)
                            if (diffMs <= 60) {
                                findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).setTextColor(mView.resources.getColor(R.color.red_f0))
                            } else {
                                findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).setTextColor(mView.resources.getColor(R.color.white))
                            }
                            // Starts the one-second refresh loop; each tick re-requests,
                            // re-renders and, while still live, restarts the timer here.
                            startTimerCountTime()
                        } else {
                            // Expired or not pending: status 2 if the invitation's status is 1,
                            // otherwise 0. The timer is stopped and the card is swapped back to
                            // the publish prompt.
                            status = 0
                            if (info.issueInvitation.status == 1) {
                                status = 2
                            }

                            findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).setTextColor(mView.resources.getColor(R.color.white))
                            findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).text = "已离线"
                            cancelTimerCountTime()

                            mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout).visibility = View.VISIBLE
                            mView.findViewById<FrameLayout>(R.id.you_yaoyue_layout).visibility = View.GONE
                            mView.findViewById<LinearLayout>(R.id.chexiao_fabu_layout).visibility = View.GONE
                            mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout).setOnClickListener {
                                if (AppUtil.isFastClick()) {
                                    return@setOnClickListener
                                }
                                FabuActivity.newInstance(mContext)
                            }
                        }
                        // Invitation type codes: 0 chat, 1 meet, 2 meet offline; any other value
                        // reads as meet.
                        findViewById<TextViewApp>(R.id.yaoyue_type_text).text = when (info.issueInvitation.type) {
                            0 -> "聊天"
                            1 -> "约见"
                            2 -> "奔现"
                            else -> "约见"
                        }
                        findViewById<TextViewApp>(R.id.content_text_yaoyue).text = info.issueInvitation.content
                        findViewById<TextViewApp>(R.id.yaoyue_didian_text).text = info.issueInvitation.appointmentAddr
                        findViewById<TextViewApp>(R.id.yaoyue_time_text).text = info.issueInvitation.appointmentTime.toYaoyueTime()


                        // Content, place and time rows are hidden when empty, with time hidden at
                        // 0 or below.
                        findViewById<TextViewApp>(R.id.content_text_yaoyue).visibility = if (info.issueInvitation.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                        findViewById<TextViewApp>(R.id.yaoyue_didian_text).visibility = if (info.issueInvitation.appointmentAddr.isNullOrEmpty()) View.GONE else View.VISIBLE
                        findViewById<TextViewApp>(R.id.yaoyue_time_text).visibility = if (info.issueInvitation.appointmentTime <= 0) View.GONE else View.VISIBLE

                        // The hint image shows only while the context's getChexiaofabuYyHint is
                        // true. Its click listener and the cancel text's listener both get this
                        // render's info and isAuto.
                        findViewById<ImageView>(R.id.chexiao_fabu_hint_img).visibility = if (mContext!!.getChexiaofabuYyHint()) View.VISIBLE else View.GONE
                        findViewById<ImageView>(R.id.chexiao_fabu_hint_img).setOnClickListener(CancelPublishClickListener(mView!!, this@MineFragment, info, isAuto))
                        findViewById<TextViewApp>(R.id.chexiao_fabu_text).setOnClickListener(CancelInvitationClickListener(this@MineFragment, info, isAuto))
                    } else {
                        // No invitation: status is offline and only the publish prompt is shown,
                        // which opens FabuActivity.
                        status = 0
                        mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout).visibility = View.VISIBLE
                        mView.findViewById<FrameLayout>(R.id.you_yaoyue_layout).visibility = View.GONE
                        mView.findViewById<LinearLayout>(R.id.chexiao_fabu_layout).visibility = View.GONE
                        mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout).setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            FabuActivity.newInstance(mContext)
                        }
                    }
                    mView.findViewById<TextViewApp>(R.id.status_tip_text).visibility = View.VISIBLE //0离线 1在线邀约 2约会中 3定向展示
                    mView.findViewById<TextViewApp>(R.id.status_tip_text).text = when (status) { //0离线 1在线邀约 2约会中 3定向展示
                        0 -> "离线"
                        1 -> "在线邀约"
                        2 -> "约会中"
                        3 -> "定向展示"
                        else -> "离线"
                    }
                    // Boxes the final status in a Ref.IntRef and passes it with the same info and
                    // isAuto to StatusDialogClickListener.
                    findViewById<TextViewApp>(R.id.status_tip_text).setOnClickListener(StatusDialogClickListener(Ref.IntRef().apply { element = status }, this@MineFragment, info, isAuto))

                }

            }

        }
    }

    fun requestDingxiangzhanshi(showCoinNum: Int) {
        // Stops without a request or loading dialog when isNoLoginToLogin returns false.
        if (!(mContext.isNoLoginToLogin())) {
            return
        }

        mContext.showDialogLoading(true)
        // Sends the chosen showCoinNum. On success the common handler runs, the server message is
        // toasted, and an automatic refresh updates the status label without rebuilding the
        // banner.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateUserInfoDingxiang(getUserId(mContext), showCoinNum), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MineFragment, null, 1)
                mContext.showToastCenterText(t.msg)
                requestData(true)
            }

            override fun error(errorInfo: String?) {
                // Failures go through the shared error handler with the same page code 1 as the
                // success path.
                BaseRequestUtil.errorInfoCommon(mContext, this@MineFragment, errorInfo, null, 1)
            }
        })
    }

    fun requestChexiaoFabu(objectId: Int) {
        // Shows the loading dialog, then sends the cancel request with objectId;
        // ChexiaoFabuObserver gets this fragment and the context to handle the response.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().chexiaoYaoyue(objectId), mContext, this, ChexiaoFabuObserver(this, mContext))
    }


    private fun initViewBannerData(isAuto: Boolean, list: List<KindInfoBean>) {
        // Automatic renders return here, so timer ticks and event refreshes never reset the
        // banner.
        if (isAuto) {
            return
        }
        mListBanner.clear()
        mListBanner.addAll(list)
        // Places the page-indicator text 12dp from the left, top and right edges and 88dp from the
        // bottom.
        mView!!.findViewById<LayoutBanner>(R.id.layout_banner).getPointText().viewSetLayoutParamsMarginFrame(AppUtil.dp2px(12f), AppUtil.dp2px(12f), AppUtil.dp2px(12f), AppUtil.dp2px(88f))
        mView!!.findViewById<LayoutBanner>(R.id.layout_banner).initViewTop(mContext, mListBanner, widthBanner, heightBanner,
                object : LayoutBanner.BannerClickListener {
                    override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                        // With more than one entry, the first and last banner entries are left out
                        // of the preview list. The clicked position is shifted to match: 0 goes to
                        // the preview's last index, size - 1 goes to 0, and any other p goes to p
                        // - 1.
                        val list = ArrayList<Any>()
                        mListBanner.forEachIndexed { index, info ->
                            if (mListBanner.size <= 1 || (index != 0 && index != mListBanner.size - 1)) {
                                list.add(getImageInfo(mContext, info.url, view))
                            }
                        }
                        // Worked example: 5 entries give 3 previews (entries 1 to 3). Position 2
                        // opens preview 1, position 0 opens preview 2, and position 4 opens
                        // preview 0. A single entry maps position 0 to 0.
                        var positionNew: Int
                        if (position == 0) {
                            positionNew = list.size - 1
                        } else if (position == mListBanner.size - 1) {
                            positionNew = 0
                        } else {
                            positionNew = position - 1
                        }
                        LogUtil.show("=====点击position:$position=====实际position:$positionNew", "position")
                        startPreviewImageActivity(mContext, list, positionNew)
                    }
                }, true, 0, true, true, true, true, false, false, false, true)
    }
}
