/*
 * Hosts the main screen, a pager of message, main and user-info pages, and handles location, push
 * and deep-link routing around it. initView creates the location helpers, may start a location
 * request and starts the upgrade check. It then routes any push or URI in the launch intent and
 * builds the pager on the middle page; onNewIntent repeats the routing for later intents.
 * requestLocation starts or restarts the AMap client or asks for permission, and RefreshLocation
 * events either retry on a zero latitude or upload the position. onResume refreshes the profile,
 * restarts the web socket and re-uploads the stored position; onDestroy tears these down.
 */
package melvator.hzy.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import hyz.app.gaodemaplibrary.GaodeUtil
import hyz.app.gaodemaplibrary.OptionData
import hzy.app.jpushlibrary.jpush.PushEvent
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.base.API
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getJujueQuxianTimeLocation
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLocationPoiName
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getProvinceLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setCloseWebSocketFromMainAct
import hzy.app.networklibrary.util.setInputPhone
import hzy.app.networklibrary.util.setJujueQuxianTimeLocation
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.NoSlideViewPager
import melvator.hzy.app.base.App
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.UpdateAppOperateUtil
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.float_.FloatUtil
import melvator.hzy.app.login.LoginUtil
import melvator.hzy.app.main.MainTabParentFragment
import melvator.hzy.app.message.MessageTabActivity
import melvator.hzy.app.message.MessageTabParentFragment
import melvator.hzy.app.mine.UserInfoFragment
import melvator.hzy.app.publish.FabuActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * App首页面
 */
class MainActivity : AppBaseActivity() {

    companion object {

        /**从Activity启动*/
        fun newInstance(mContext: BaseActivity, isRecreate: Boolean = false) {
            // Opens the main screen from another activity; the custom enter/exit animation is
            // applied only when isRecreate is true, otherwise the default transition is used.
            mContext.startActivity(Intent(mContext, MainActivity::class.java))
            if (isRecreate) {
                mContext.overridePendingTransition(
                    R.anim.start_anim,
                    R.anim.out_anim
                )
            }
        }
    }

    //用于点击两次退出程序的时间计算
    private var exitTime: Long = 0
    /**
     * Created lazily by the first permitted requestLocation call and reused afterwards; onDestroy
     * stops, destroys and clears it.
     */
    private var mLocationClientGaode: AMapLocationClient? = null
    /**
     * Built in initView before any location request, so the client created in requestLocation
     * always gets a listener bound to this activity.
     */
    private var mLocationListenerGaode: AMapLocationListener? = null
    /**
     * Null until initView runs; requestLocation reaches it only through safe calls, so a call
     * before initView creates no client.
     */
    private var gaodeUtil: GaodeUtil? = null

    /**
     * The three page fragments sit in mList in field order, so index 0 is the message page, 1 the
     * main page and 2 the user-info page.
     */
    private var mTabFragment0: MessageTabParentFragment? = null
    private var mTabFragment1: MainTabParentFragment? = null
    private var mTabFragment2: UserInfoFragment? = null
    private var mAdapter: FragmentAdapter? = null
    /**
     * Kept here and pushed into the main page fragment on every set; before initViewpager runs
     * that fragment is null, so the value is only stored.
     */
    var unreadNum = 0
        set(value) {
            field = value
            mTabFragment1?.unreadNum = value
        }

    /**
     * 定位权限弹窗操作后，下次onResume时是否重新请求定位
     * */
    private var isInvokeOnResumeLocation = false

    /**
     * 是否首次onResume
     * */
    private var isFirstResume = true

    /**
     * 定位失败后的重试次数
     * */
    private var retryNum = 0

    /**
     * 是否强制请求定位权限
     * */
    private var isForceRequest = false

    /**
     * Lets other code set the failure counter used by eventInfo; for example, setting 10 means the
     * next failed fix raises it to 11, which is past the limit, so no further retry is made.
     */
    fun setRetryNum(retryNum: Int) {
        this.retryNum = retryNum
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation) {
        // A latitude of exactly 0.0 is treated as a failed fix. The counter goes up before the
        // check, so at most 10 retries follow a run of failures; later failures still count but
        // request nothing until the counter is reset.
        if (event.latitude == 0.0) {
            retryNum++
            if (retryNum <= 10) {
                requestLocation(event.isForceRequest)
            }
            LogUtil.show(
                "定位失败 retryNum:$retryNum   event.isForceRequest:${event.isForceRequest}",
                "请求定位address"
            )
        } else {
            LogUtil.show(
                "定位成功 retryNum:$retryNum  Mainactivity.isForceRequest:$isForceRequest     event.isForceRequest:${event.isForceRequest}",
                "请求定位address"
            )
            // isForceRequest holds the flag of the most recent requestLocation call, so the
            // success event is posted once, and only if that last request was forced.
            if (isForceRequest) {
                isForceRequest = false
                val event = PublishSuccessEvent()
                event.entryType = 1
                EventBusUtil.post(event)
            }
            // A successful fix resets the counter, so each new run of failures gets its own 10
            // retries.
            retryNum = 0
            // Province, city, district and place name are read from stored values rather than from
            // the event, so they reflect whatever was last saved for the location.
            val province = getProvinceLocation(mContext)
            val city = getCityLocation(mContext)
            val district = getDistrictLocation(mContext)
            requestUploadLocation(
                event.longitude,
                event.latitude,
                province,
                city,
                district,
                getLocationPoiName(mContext)
            )
        }
    }

    /**
     * Sends the position to the server for the logged-in user; the response and any error are not
     * acted on.
     */
    private fun requestUploadLocation(
        jingdu: Double,
        weidu: Double,
        province: String,
        city: String,
        county: String,
        address: String
    ) {
        //未登录不上传位置
        if (!mContext.isLoginOnly) {
            return
        }
        // The user id is read at call time, so the upload always goes out under the currently
        // stored account.
        val httpApi = BaseRequestUtil.getHttpApi()
        val userId = getUserId(mContext)
        // Latitude comes from weidu and longitude from jingdu, so swapping the caller's arguments
        // swaps the uploaded coordinates.
        // API.formatLatLon: six fixed decimals with a dot, so 116.4 becomes "116.400000" and
        // 39.9042156 becomes "39.904216".
        val latitude = API.formatLatLon.format(weidu)
        val longitude = API.formatLatLon.format(jingdu)
        BaseRequestUtil.requestApiString(
            httpApi.updateLocation(
                userId,
                latitude,
                longitude,
                province,
                city,
                county,
                address
            ), mContext, this, object : HttpObserver<String>(mContext) {
                override fun error(errorInfo: String?) {
                }

                override fun next(t: BaseResponse<String>) {
                }
            }
        )
    }


    /**
     * Stores the force flag, then either starts location right away when both coarse and fine
     * permissions are granted, or goes through the permission prompt under a two-day back-off.
     */
    private fun requestLocation(isForceRequest: Boolean = false) {
        this.isForceRequest = isForceRequest
        val coarseLocation = Manifest.permission.ACCESS_COARSE_LOCATION
        val fineLocation = Manifest.permission.ACCESS_FINE_LOCATION
        if (ActivityCompat.checkSelfPermission(
                this,
                coarseLocation
            ) == PackageManager.PERMISSION_GRANTED
            &&
            ActivityCompat.checkSelfPermission(
                this,
                fineLocation
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            //已有定位客户端时先停止再重新开始定位
            if (mLocationClientGaode == null) {
                // The first call builds the client through GaodeUtil; later calls restart the
                // existing client, as the inline note stresses.
                mLocationClientGaode = gaodeUtil?.initLocation(mLocationListenerGaode)
            } else {
                mLocationClientGaode?.stopLocation()
                mLocationClientGaode?.startLocation()//第二次之后要这里定位。重要！
            }
        } else {
            // The time since the last recorded denial is turned into hours and compared with 48.
            // For example, a denial 30 hours ago gives 30 < 48, so no prompt is shown unless the
            // request is forced.
            val currentTimeMillis = System.currentTimeMillis()
            val jujueTime = getJujueQuxianTimeLocation(mContext)
            var b =
                FormatTimeUtil.getHoursByMs(currentTimeMillis - jujueTime) >= 2 * 24
            if (isForceRequest) {//强制就不管隔多久都要重新申请
                b = true
            }
            //请求定位后拒绝两天内不在申请定位，如果是强制必定要申请
            if (b) {
                // The callbacks below mirror the granted branch above; both denial paths record
                // the denial time that drives the back-off, and only a forced request goes on to
                // the settings dialog.
                StringUtil.requestPermissions(mContext,
                    object : BasePermission {
                        override fun grantPermission(name: String) {
                            if (mLocationClientGaode == null) {
                                mLocationClientGaode = gaodeUtil?.initLocation(mLocationListenerGaode)
                            } else {
                                mLocationClientGaode?.stopLocation()
                                mLocationClientGaode?.startLocation()//第二次之后要这里定位。重要！
                            }
                        }

                        override fun deniedAskPermission(name: String) {
                            // Saving the current time restarts the 48-hour window, so the system
                            // prompt is not shown again soon after a denial unless forced.
                            setJujueQuxianTimeLocation(
                                mContext,
                                System.currentTimeMillis()
                            )
                            if (isForceRequest) {
                                openLocationPermissionDialog()
                            }

                        }

                        override fun deniedNoAskPermission(name: String) {
                            setJujueQuxianTimeLocation(
                                mContext,
                                System.currentTimeMillis()
                            )
                            if (isForceRequest) {
                                openLocationPermissionDialog()
                            }
                        }
                    }, coarseLocation, fineLocation
                )
            }
        }
    }

    /**
     * 定位权限提示弹窗
     * */
    private var fragmentLocation: AppTipDialogFragment? = null
    /**
     * 请求地址权限时拒绝GPS定位权限弹窗
     */
    private fun openLocationPermissionDialog() {
        // No location dialog is shown when LoginUtil.isShangjiaZhanghao() returns true.
        if (LoginUtil.isShangjiaZhanghao()) {
            return
        }
        //弹窗正在显示时不重复弹出
        if (fragmentLocation?.dialog?.isShowing == true) {
            return
        }
        // The positive button text leads to the app settings page and the negative one closes the
        // dialog; both buttons, handled below, arm a location retry on the next onResume.
        fragmentLocation =
            AppTipDialogFragment.newInstance(
                "允许同城礼物约APP访问位置权限，可根据位置信息，更好的为您推送视频",
                "位置权限",
                R.color.gray_3,
                true,
                false,
                "去设置",
                "暂不设置"
            )
        fragmentLocation?.mOnDismissListener =
            object : BaseDialogFragment.OnDismissListener {
                // Opens this app's details page in system settings in a new task, kept out of
                // history and recents. isInvokeOnResumeLocation makes the next onResume ask the
                // main page to request location again, and the counter reset restores the full
                // retry budget.
                override fun onConfirmClick() {
                    isInvokeOnResumeLocation = true
                    retryNum = 0
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse("package:$packageName")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    startActivity(intent)
                }

                // The main page is asked for location at once, and also again on the next onResume
                // through the flag.
                override fun onDismissClick() {
                    isInvokeOnResumeLocation = true
                    retryNum = 0
                    //主动调用 MainTabParentFragment 定位请求
                    mTabFragment1?.requestLocation()
                }

                // Clearing the reference lets a later call build a fresh dialog, since the showing
                // check above only sees the current instance.
                override fun onDestroy() {
                    fragmentLocation = null
                }

            }
        fragmentLocation?.show(
            supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }

    /**
     * Supplies the root FrameLayout of activity_main_tab to the base class's getEmptyLayout hook.
     */
    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout_main_tab)
    }

    override fun getLayoutId() = R.layout.activity_main_tab

    /**
     * Order matters: the location helpers must exist before requestLocation, and the pager is
     * built after the launch intent has been routed.
     */
    override fun initView() {
        gaodeUtil = GaodeUtil()
        mLocationListenerGaode = GaodeUtil.LocationListener(this)

        val latitude = getLatitude(mContext)
        val Longitude = getLongitude(mContext)
        // An automatic start happens only when a non-zero latitude and longitude are already
        // stored, that is, after some earlier fix was saved.
        if (!(latitude == 0.0 || Longitude == 0.0)) {
            requestLocation()
        }
        // The area list is loaded on a background executor so the UI thread is not blocked;
        // ExecutorObj is destroyed in onDestroy.
        ExecutorObj.newExecutorService().execute {
            OptionData.getAreaList(mContext)
        }
        AppUtil.setFullScreenImmersion(
            immersionBar(),
            mContext, true, false, R.color.white, false
        )
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        requestUpgrade()
        initData()
        initViewpager()
    }

    /**
     * Later intents delivered to this existing instance get the same deep-link and push routing
     * that initData gives the launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.show("====onNewIntent=========", "scheme")
        getSchemeData(intent)
        jPush(intent)
    }

    private fun initData() {
        jPush(intent)
        getSchemeData(intent)
    }

    /**
     * Push events received while running are only logged; navigation from a push happens in jPush
     * when the notification intent arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PushEvent) {
        LogUtil.show("极光推送 MainActivity PushEvent  推送event.type:${event.type}", "jiguang")
    }

    private fun jPush(intent: Intent?) {
        // Only intents carrying the push extra are handled; the extra string is parsed into a
        // bean, and a null bean is ignored.
        if (intent != null && intent.hasExtra("cn.jpush.android.EXTRA")) {
            val jiguangExtra = intent.getStringExtra("cn.jpush.android.EXTRA")
            val jPushBean = AppUtil.getJpushBean(jiguangExtra)
            if (jPushBean != null) {
                LogUtil.show("极光推送MainActivity Jpush点击  jPushBean.type:${jPushBean.type}", "jiguang")
                // The second MessageTabActivity argument is 0 when the push's userId equals the
                // current user id and 1 otherwise.
                val equals = getUserId(mContext) == jPushBean.userId
                // Type 0 opens the notice list; types 1, 3 and 5 open the message tabs with a last
                // argument of 1, 0 and 2 respectively; any other type does nothing.
                if (jPushBean.type == 0) {
                    ViewPagerListActivity.newInstance(mContext, 1, 0, "系统通知")
                } else if (jPushBean.type == 1) {
                    MessageTabActivity.newInstance(mContext, 0, if (equals) 0 else 1, 1)
                } else if (jPushBean.type == 3) {
                    MessageTabActivity.newInstance(mContext, 0, if (equals) 0 else 1, 0)
                } else if (jPushBean.type == 5) {
                    MessageTabActivity.newInstance(mContext, 0, if (equals) 0 else 1, 2)
                }
            }
        }
    }

    /**
     * 获取Scheme
     * */
    private fun getSchemeData(intent: Intent?) {
        // Intents without a data URI are ignored; otherwise each part of the URI is logged.
        val data = intent?.data
        if (data != null) {
            val url = data.toString()
            LogUtil.show("完整的url信息$url", "scheme")
            val scheme = data.scheme
            LogUtil.show("scheme部分$scheme", "scheme")
            val host = data.host
            LogUtil.show("host部分$host", "scheme")
            val port = data.port
            LogUtil.show("port部分$port", "scheme")
            val authority = data.authority
            LogUtil.show("authority部分$authority", "scheme")
            val path = data.path
            LogUtil.show("访问路径$path", "scheme")
            val ps = data.pathSegments
            var pathSegments = ""
            // Path segments are joined with "+++" for logging, so a path "/a/b" is logged as
            // "a+++b".
            ps?.forEach {
                if (pathSegments.isEmpty()) {
                    pathSegments = it
                } else {
                    pathSegments += "+++" + it
                }
            }
            LogUtil.show("访问路径pathSegments    $pathSegments", "scheme")
            val query = data.query
            LogUtil.show("Query部分    $query", "scheme")
            // 最后获取指定参数值
            val id = data.getQueryParameter("id")
            val type = data.getQueryParameter("type")
            // The branch below runs only when both the id and type query parameters are present
            // and non-empty.
            if (!(id.isNullOrEmpty() || type.isNullOrEmpty())) {
                LogUtil.show("获取指定参数值id    $id", "scheme")
                LogUtil.show("获取指定参数值type    $type", "scheme")
                when (type) {
                    "0" -> {
                        try {
                            id.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "1" -> {
                        try {
                            id.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops and releases the location client, closes the web socket, shuts down the shared
     * executor and removes the floating view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocationClientGaode?.stopLocation()
        mLocationClientGaode?.onDestroy()
        mLocationClientGaode = null
        stopWebSocketService()
        ExecutorObj.destroy()
        FloatUtil.stopFloatView()
    }

    /**
     * Runs on every return to this screen: it resets the stored vod fields and input phone,
     * refreshes the profile, restarts the web socket and uploads the stored position.
     */
    override fun onResume() {
        super.onResume()
        setCloseWebSocketFromMainAct(this, false)
        StringUtil.vodActionId = 0
        StringUtil.vodMusicId = 0
        StringUtil.vodTopicId = 0
        StringUtil.vodTopicName = ""
        setInputPhone(mContext, "")
        requestUserInfo()
        // The first resume follows initView, which already made the location decision, so the
        // location block here runs only from the second resume on.
        if (!isFirstResume) {
            LogUtil.show(
                "MainActivity onresume   isInvokeOnResumeLocation:$isInvokeOnResumeLocation", "请求定位address"
            )
            // The flag is cleared before the call, so a settings round trip triggers one extra
            // request only.
            if (isInvokeOnResumeLocation) {
                isInvokeOnResumeLocation = false
                //主动调用 MainTabParentFragment 定位请求
                mTabFragment1?.requestLocation()
            }

            val latitude = getLatitude(mContext)
            val Longitude = getLongitude(mContext)
            if (!(latitude == 0.0 || Longitude == 0.0)) {
                requestLocation()
            }
        }
        isFirstResume = false
        AppUtilJava.setBadgeNum(mContext, 0)

        startWebSocketService()
        // Only a non-zero stored latitude is checked here, unlike the checks above, which also
        // require a non-zero longitude.
        if (getLatitude(mContext) != 0.0) {
            requestUploadLocation(
                getLongitude(mContext),
                getLatitude(mContext),
                getProvinceLocation(mContext),
                getCityLocation(mContext),
                getDistrictLocation(mContext),
                getLocationPoiName(mContext)
            )
        }
    }

    /**
     * Both web socket helpers act only when the application object is App.
     */
    private fun startWebSocketService() {
        val app = application
        if (app is App) {
            app.startWebSocketService()
        }
    }

    private fun stopWebSocketService() {
        val app = application
        if (app is App) {
            // The flag is set to true before the connection closes, so it is already true during
            // the close; onResume sets it back to false.
            setCloseWebSocketFromMainAct(this, true)
            app.webSocketUtil?.closeConnect()
        }
    }

    /**
     * When savedInstanceState is null (a fresh launch), all tracked activities are finished before
     * the base setup runs. When the activity is restored, the existing activities are kept.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //这里要调用的属性比BaseActivity里的早
        if (savedInstanceState == null) {
            //退出所有activity
            AppManager.finishAllActivity()
        }
        //关闭一键登录页面
        val phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(applicationContext, null);
        // The one-tap login page is closed here, so arriving on the main screen leaves no login
        // screen open.
        phoneNumberAuthHelper?.quitLoginPage()
        super.onCreate(savedInstanceState)
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

    }

    /**
     * Public entry that opens FabuActivity with this activity's context.
     */
    fun fabuAction() {
        FabuActivity.newInstance(mContext)
    }


    /**
     * Mirrors the pager's selected index. It starts at 1 because the pager opens on the main page,
     * and onPageSelected updates it.
     */
    private var currentPosition = 1

    /**
     * From any other page, Back returns to the main page. On the main page, two presses within
     * 2000 ms exit: a press at time t shows the toast, a press at t+1500 exits, and a press at
     * t+2500 shows the toast again.
     */
    override fun onBackPressed() {
        if (currentPosition != 1) {
            findViewById<ViewPager>(R.id.viewpager_main_tab).setCurrentItem(1, true)
        } else {
            if (System.currentTimeMillis() - exitTime > 2000) {
                val zaicidianji = mContext.getString(R.string.zaici_dianji_tuichu_str)
                val tuichu = mContext.getString(R.string.app_name)
                showToast(zaicidianji + tuichu)
                exitTime = System.currentTimeMillis()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * 解析升级信息json
     */
    private fun getUpgradeExt(gson: String?): UpgradeInfoBean? {
        // Returns null for null, empty or non-object text, and also when Gson cannot parse the
        // text.
        if (!gson.isNullOrEmpty() && gson.startsWith("{")) {
            return try {
                Gson().fromJson(
                    gson, object : TypeToken<UpgradeInfoBean>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return null
    }

    /**
     * Fetches upgrade info and hands any non-null result to UpdateAppOperateUtil.checkAndroidO
     * with this activity; an empty result or error does nothing.
     */
    private fun requestUpgrade() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().getUpgradeInfo(), mContext, this, object :
                HttpObserver<UpgradeInfoBean>(mContext) {
                override fun error(errorInfo: String?) {
                }

                override fun next(t: BaseResponse<UpgradeInfoBean>) {
                    val data = t.data
                    if (data != null) {
                        UpdateAppOperateUtil.checkAndroidO(this@MainActivity, data)
                    }
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for request code 10012 runs the upgrade check again; other codes and
        // non-OK results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10012 -> {
                    requestUpgrade()
                }
            }
        }
    }

    /**
     * 是否允许viewpager滑动
     */
    fun setViewPagerIsDisAllowSlide(isDisAllowSlide: Boolean) {
        // Toggles swiping on the NoSlideViewPager; tab changes through setCurrentViewpagerItem
        // still work.
        findViewById<NoSlideViewPager>(R.id.viewpager_main_tab).isDisallowSlide = isDisAllowSlide
    }

    /**
     * 设置当前页
     */
    fun setCurrentViewpagerItem(position: Int) {
        // Positions outside 0 to mList.size - 1 are ignored, so with three pages only 0, 1 and 2
        // are accepted.
        if (position < 0 || position > mList.size - 1) {
            return
        }
        findViewById<ViewPager>(R.id.viewpager_main_tab).setCurrentItem(position, true)
    }

    private val mList = ArrayList<BaseFragment>()

    private fun initViewpager() {
        // Clearing first keeps the list at exactly the three fragments made here, even if this
        // method runs again.
        mList.clear()
        mTabFragment0 =
            MessageTabParentFragment.newInstance(1)
        mTabFragment1 =
            MainTabParentFragment.newInstance()
        mTabFragment2 = UserInfoFragment.newInstance(0, 2)
        mTabFragment0?.let { mList.add(it) }
        mTabFragment1?.let { mList.add(it) }
        mTabFragment2?.let { mList.add(it) }
        val viewPager = findViewById<NoSlideViewPager>(R.id.viewpager_main_tab)
        // The limit equals the page count, so every page stays alive while the user switches tabs.
        viewPager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewPager.adapter = mAdapter
        // The listener is added only after this jump, so onPageSelected does not see it;
        // currentPosition is set by hand on the next line.
        findViewById<ViewPager>(R.id.viewpager_main_tab).setCurrentItem(1, false)
        currentPosition = 1
        findViewById<ViewPager>(R.id.viewpager_main_tab).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
            }

        })
    }

    /**
     * A payment success refreshes the stored profile through the same request used in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        requestUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        requestUserInfo()
    }

    /**
     * Loads the current user's profile and saves it locally through setUserInfo when data is
     * returned; errors are not acted on.
     */
    private fun requestUserInfo() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(
                getUserId(mContext)
            ),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun error(errorInfo: String?) {
                }

                override fun next(t: BaseResponse<PersonInfoBean>) {
                    val info = t.data
                    if (info != null) {
                        setUserInfo(mContext, info)
                    }
                }
            }
        )
    }

    private fun checkLastRecordPart() {
    }

}
